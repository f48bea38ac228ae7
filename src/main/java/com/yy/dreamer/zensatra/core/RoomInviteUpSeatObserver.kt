/*
 * Relays seat-invite broadcasts: onNext passes the decoded RoomInviteUpSeatBroadcastInfo to
 * onRoomInviteUpSeatBroadcast. That method posts a RoomInviteUpSeatEvent on EventCenter only for a
 * successful invite to the current room whose invitee is the logged-in user; any other case is
 * logged as a warning with the info's msg.
 */
package com.yy.dreamer.zensatra.core

import lorleno.seat.RoomInviteUpSeatEvent
import roominfo.RoomInfoApi
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.dreamer.zensatra.core.entity.RoomInviteUpSeatBroadcastInfo
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger

private const val TAG = "ZensaTraCoreImpl"

class RoomInviteUpSeatObserver : BroadcastCallback<RoomInviteUpSeatBroadcastInfo>() {

    private fun onRoomInviteUpSeatBroadcast(info: RoomInviteUpSeatBroadcastInfo) {
        // Any exception in the checks or the post is logged here and not rethrown from onNext.
        try {
            Logger.info(TAG, "roomInviteUpSeatBroadcast arrival->$info")
            val roomInfoApi = DartsApi.getDartsNullable(RoomInfoApi::class.java)
            val roomId = roomInfoApi.roomId

            if (info.isSuccess && roomId == info.roomId && info.inviteeUid == LoginUserHolder.getUserId()) {
                EventCenter.getInstance().post(RoomInviteUpSeatEvent(info))
            } else {
                Logger.warn(TAG, "roomInviteUpSeatBroadcast fail-> ${info.msg}")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "roomInviteUpSeatBroadcast error", e)
        }
    }

    override fun onNext(p0: RoomInviteUpSeatBroadcastInfo) {
        onRoomInviteUpSeatBroadcast(p0)
    }

}
