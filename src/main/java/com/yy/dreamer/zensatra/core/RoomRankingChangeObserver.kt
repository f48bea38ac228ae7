/*
 * Forwards each room-ranking broadcast: onNext hands the RoomRankingChangeBroadcastInfo to
 * onRoomRankingChange, which logs it and posts ZensaTraRankingChangeEventArgs built from its
 * contribution and rank, with no filtering by room.
 */
package com.yy.dreamer.zensatra.core

import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.lantaren.bean.RoomRankingChangeBroadcastInfo
import com.yy.mobile.util.log.Logger
import events.webview.ZensaTraRankingChangeEventArgs

private const val TAG = "ZensaTraCoreImpl"

class RoomRankingChangeObserver : BroadcastCallback<RoomRankingChangeBroadcastInfo>() {

    private fun onRoomRankingChange(info: RoomRankingChangeBroadcastInfo) {
        Logger.info(TAG, "RoomRankingChangeBroadcastInfo-> $info")
        EventCenter.getInstance()
            .post(ZensaTraRankingChangeEventArgs(info.contribution, info.rank))
    }

    override fun onNext(p0: RoomRankingChangeBroadcastInfo) {
        onRoomRankingChange(p0)
    }

}
