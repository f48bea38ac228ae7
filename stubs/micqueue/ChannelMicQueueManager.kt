package micqueue

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.SmartClient
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService
import roomserver.RoomServer
import seatevent.GameCardSeatEvent
import seatinfo.EffectSeatInfo
import servicelocator.ServiceLocator
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener
import playinfo.PlayInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's mic queue (service look-up and Darts): whether a user is on a seat or in
 * the wait list of the current room, the host's own down-seat and leave-wait-list requests to the
 * room server, and the boss-seat request (1 on, 0 off), which sets the room's boss-seat switch and
 * posts the seat-feature change.
 * Its companion is the audience player's play-state registry: the streams of the room that play
 * (the host's player reports each change through onPlayStatusChanged), told to the registered
 * listeners.
 */
class ChannelMicQueueManager {
    private fun ssid() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L

    private fun room() = RoomServer.room(ssid())

    private fun link() = SmartClient.link ?: RoomServer.link

    fun isInSeat(uid: Long): Boolean = room()?.let { synchronized(RoomServer) { it.indexOf(uid) >= 0 } } == true

    fun isInWaitList(uid: Long): Boolean = room()?.let { synchronized(RoomServer) { uid in it.waitList } } == true

    fun reqDownSeat(uid: Long, sid: Long) {
        link().request(6288, 1402, mapOf("ssid" to ssid(), "uid" to uid), LoginUserHolder.getUid())
    }

    fun reqLeaveWaitList(sid: Long) {
        link().request(6288, 1404, mapOf("ssid" to ssid(), "uid" to LoginUserHolder.getUid()), LoginUserHolder.getUid())
    }

    fun reqBossSeatSwitch(on: Int) {
        ServiceLocator.getService(VoiceChangerService::class.java)
            ?.setSwitchConfig(EffectSeatInfo.BossSeat.switchKey(), on == 1)
        EventCenter.getDefault().post(GameCardSeatEvent())
    }

    companion object {
        private val listeners = CopyOnWriteArrayList<VideoPlayStatusListener>()
        private val playing = ConcurrentHashMap.newKeySet<Long>()

        @JvmStatic
        fun register(listener: VideoPlayStatusListener) {
            listeners.addIfAbsent(listener)
        }

        @JvmStatic
        fun unregister(listener: VideoPlayStatusListener) {
            listeners.remove(listener)
        }

        /** The same registration under the UGC live overlay's names. */
        @JvmStatic
        fun addListener(listener: VideoPlayStatusListener) = register(listener)

        @JvmStatic
        fun removeListener(listener: VideoPlayStatusListener) = unregister(listener)

        /** Whether the user's video stream plays. */
        @JvmStatic
        fun isVideoPlaying(uid: Long): Boolean = uid in playing

        /** Whether a video stream of the room plays. */
        @JvmStatic
        fun hasVideoPlaying(): Boolean = playing.isNotEmpty()

        /** The host player's report that a stream's play state changed. */
        @JvmStatic
        fun onPlayStatusChanged(playInfo: PlayInfo, status: VideoPlayStatus) {
            if (status == VideoPlayStatus.PLAYING) playing.add(playInfo.uid) else playing.remove(playInfo.uid)
            listeners.forEach { it.onPlayStatusChanged(playInfo, status) }
        }
    }
}
