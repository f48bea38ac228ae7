/*
 * Sends a down-seat request for one user in a sub-channel, logs the response, broadcasts the
 * result on success and optionally shows a toast. isMeDownSeat only changes the wording and is
 * passed along in the event.
 */
package com.yy.dreamer.zensatra.core

import zensatra.api.ZensaTraApi2
import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.mobile.EventCenter
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import events.webview.ZensaTraDownSeatEvent
import kotlinx.coroutines.CoroutineScope
import request.RequestHelper

internal suspend fun ZensaTraCoreImpl.takeUserDownSeatBlock(
    scope: CoroutineScope,
    showToast: Boolean,
    uid: Long,
    isMeDownSeat: Boolean,
    subSid: Long
) {
    // rsp may be null, and every check below treats null as failure.
    val rsp = RequestHelper.request<BaseEntity>(scope) {
        SmartFlyper.instance.create(ZensaTraApi2::class.java).downSeat(subSid, uid)
    }
    Logger.info("ZensaTraCoreImpl", "takeUserDownSeat rsp->$rsp")
    // ZensaTraDownSeatEvent is posted on success whether or not a toast is shown.
    if (rsp?.isSuccess == true) {
        EventCenter.getInstance().post(ZensaTraDownSeatEvent(uid, isMeDownSeat))
    }
    if (showToast) {
        val tip = if (rsp?.isSuccess == true) {
            if (isMeDownSeat) "已下座" else "已将用户抱下座位"
        } else {
            // On failure the server message wins; the fixed text is used only when rsp or its msg
            // is null.
            rsp?.msg ?: if (isMeDownSeat) "下座失败" else "抱下座失败"
        }
        ToastUtil.show(tip)
    }
}
