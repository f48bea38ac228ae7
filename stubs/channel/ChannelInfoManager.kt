package channel

import com.yy.core.channel.ChannelInfo

/**
 * Stand-in for the host's current-channel service (looked up through Darts): the channel the host
 * joined last, or none.
 */
class ChannelInfoManager {
    @Volatile
    var currentChannelInfo: ChannelInfo? = null

    val currentTopSid: Long get() = currentChannelInfo?.topSid ?: 0L

    val currentSubSid: Long get() = currentChannelInfo?.subSid ?: 0L

    /** The current top channel's short number (the top channel itself here). */
    fun getCurrentTopASid(): Long = currentTopSid
    /** Leaves the current channel (the host's channel processor). */
    fun leaveChannel() {
        com.duowan.mobile.basemedia.channel.ChannelProcessor.leave()
    }

    /** Whether uid owns or manages the current room (the room server's manager list). */
    fun isManager(uid: Long): Boolean =
        roomserver.RoomServer.room(currentSubSid)?.let { room -> synchronized(roomserver.RoomServer) { room.isManager(uid) } } == true

    /** Whether the host is in a channel now. */
    fun getChannelState(): com.garvato.core.channel.ChannelState =
        if (currentChannelInfo != null) com.garvato.core.channel.ChannelState.In_Channel else com.garvato.core.channel.ChannelState.No_Channel

    /** The users the room server has barred from speaking in the current room. */
    val disableVoiceList: Set<Long>
        get() = roomserver.RoomServer.room(currentSubSid)?.let { room -> synchronized(roomserver.RoomServer) { room.voiceDisabled.toSet() } } ?: emptySet()

    /** The users the room server has barred from the current room's public chat. */
    val disableTextList: Set<Long>
        get() = roomserver.RoomServer.room(currentSubSid)?.let { room -> synchronized(roomserver.RoomServer) { room.textDisabled.toSet() } } ?: emptySet()

    /** The cached user of the current room: the role the room server gives uid there. */
    fun getCurrentCacheChannelUserInfo(uid: Long?): ChannelUserInfo? {
        uid ?: return null
        val room = roomserver.RoomServer.room(currentSubSid) ?: return null
        return ChannelUserInfo(uid, synchronized(roomserver.RoomServer) { room.managers[uid] ?: 0 })
    }
}
