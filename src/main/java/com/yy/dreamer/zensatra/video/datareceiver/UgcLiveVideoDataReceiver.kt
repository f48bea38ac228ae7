/*
 * Supplies the video uid for rooms shown as a UGC game live, read from the game center
 * dispatcher's current info. onCreate reports the uid through the given callback only when it is
 * positive, then subscribes to game center events. Each game or room info update re-reads the uid
 * and pushes it through the inherited uidCallback. onRelease removes the subscription, so it has
 * to follow onCreate.
 */
package com.yy.dreamer.zensatra.video.datareceiver

import videouid.UidItem
import android.os.Bundle
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.yy.mobile.plugin.fennero.video.datareceiver.UidCallback
import com.yy.mobile.plugin.fennero.video.datareceiver.VideoDataReceiver
import com.yy.mobile.util.log.Logger

class UgcLiveVideoDataReceiver : VideoDataReceiver(), ChannelEventListener {

    companion object {
        private const val TAG = "UgcLiveVideoDataReceiver"
    }

    override fun isHit(type: RoomDisplayType, bundle: Bundle?): Boolean {
        // Only this display type selects the receiver; the bundle is not consulted.
        return type == RoomDisplayType.PC_SKILL_UGC_GAME_LIVE
    }

    override fun onCreate(type: RoomDisplayType, bundle: Bundle?, callback: UidCallback?) {
        super.onCreate(type, bundle, callback)
        Logger.info(TAG, "onCreate type: $type, bundle: $bundle")
        // Missing info or uid falls back to 0, which skips the immediate report below.
        val ugcLiveUid = GameCenterDispatcher.instance.core.gameCenterInfo?.ugcLiveUid ?: 0L
        Logger.info(TAG, "onHandle ugcLiveUid: $ugcLiveUid")
        if (ugcLiveUid > 0L) {
            val uidItems = mutableListOf<UidItem>()
            val uidItem = UidItem(ugcLiveUid, 0)
            uidItems.add(uidItem)
            callback?.onConvertCallback(uidItems.toTypedArray())
        }
        // Listen for game info updates even when no uid is known yet
        GameCenterDispatcher.instance.registerListener(this)
    }

    override fun onRelease() {
        super.onRelease()
        Logger.info(TAG, "onRelease")
        GameCenterDispatcher.instance.unregisterListener(this)
    }

    private fun notifyUgcLiveInfo() {
        val ugcLiveUid = GameCenterDispatcher.instance.core.gameCenterInfo?.ugcLiveUid ?: 0L
        Logger.info(TAG, "onInfoUpdate ugcLiveUid: $ugcLiveUid")
        val uidItems = mutableListOf<UidItem>()
        // Unlike onCreate, there is no positive check here, so a uid of 0 is forwarded as is.
        val uidItem = UidItem(ugcLiveUid, 0)
        uidItems.add(uidItem)
        uidCallback?.onConvertCallback(uidItems.toTypedArray())
    }

    override suspend fun onReceiveGameInfo(gameCenterProto: RoomInfoUpdateCast) {
        notifyUgcLiveInfo()
    }

    /**
     * Both overloads ignore the payload and re-read the dispatcher's current state.
     */
    override suspend fun onReceiveGameInfo(gameCenterProto: GameInfoCast?) {
        notifyUgcLiveInfo()
    }
}
