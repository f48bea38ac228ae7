/*
 * Turns hour-rank broadcasts into ranking events: onNext passes the JSON array payload to
 * onRoomHourRankList, which reads the current roomId from RoomInfoApi and picks the first entry
 * with that roomId. It then posts ZensaTraRankingChangeEventArgs with contribution 0 and that
 * entry's rank.
 */
package com.yy.dreamer.zensatra.core

import roominfo.RoomInfoApi
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.dreamer.zensatra.core.entity.RoomHourRankListInfo
import com.yy.mobile.EventCenter
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import events.webview.ZensaTraRankingChangeEventArgs

private const val TAG = "ZensaTraCoreImpl"

class RoomHourRankListObserver : BroadcastCallback<String>() {

    private fun onRoomHourRankList(s: String?) {
        Logger.info(TAG, "roomHourRankListChangeBroadcast-> $s")

        val roomInfoApi = DartsApi.getDartsNullable(RoomInfoApi::class.java)
        val roomId = roomInfoApi.roomId

        val arrInfo = JsonParser.fromJsonArray(s, RoomHourRankListInfo::class.java)
        // No entry for the current room falls back to rank 11
        arrInfo?.firstOrNull { it.roomId == roomId }?.let {
            EventCenter.getInstance()
                .post(ZensaTraRankingChangeEventArgs(0L, it.rank.toLong()))
        } ?: let {
            EventCenter.getInstance()
                .post(ZensaTraRankingChangeEventArgs(0L, 11L))
        }
    }

    override fun onNext(p0: String?) {
        onRoomHourRankList(p0)
    }

}
