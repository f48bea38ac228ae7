/*
 * Sends an up-seat request that places a user at a seat order in the channel's sub-channel, then
 * reports the outcome through events, the optional listener and an optional toast. On success it
 * posts two events, pauses, then reads local seat state to tell whether the current user got a
 * seat or only joined the waiting list. On failure the listener is told first, and one result code
 * posts a rejection event instead of a toast.
 */
package com.yy.dreamer.zensatra.core

import zensatra.api.ZensaTraApi2
import com.yy.core.channel.ChannelInfo
import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.zensatra.UpSeatListener
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import events.webview.ZensaTraUpSeatEvent
import events.UpSeatRejectedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import opera.OperaControlModel
import request.RequestHelper

internal suspend fun ZensaTraCoreImpl.takeUserUpToSeatBlock(
    scope: CoroutineScope,
    uid: Long,
    seatOrder: Int,
    core: ZensaTraCoreImpl,
    isMeUpSeat: Boolean,
    listener: UpSeatListener?,
    needToast: Boolean,
    channel: ChannelInfo
) {
    val rsp = RequestHelper.request<BaseEntity>(scope) {
        SmartFlyper.instance.create(ZensaTraApi2::class.java)
            .upToSeat(channel.subSid, seatOrder, uid)
    }
    Logger.info("ZensaTraCoreImpl", "takeUserUpToSeat rsp:$rsp")
    if (rsp?.isSuccess == true) {
        EventCenter.getInstance().post(OperaControlModel(uid))
        EventCenter.getInstance().post(ZensaTraUpSeatEvent(uid, seatOrder))
        delay(150)
        // True when seat mode is 1 with an unlocked empty seat, when the user is a manager, or
        // when already seated; for example mode 2, not a manager and not seated gives false.
        val isSuccess =
            ((core.readSeatMode() == 1 && core.hasEmptySeatWithoutLockOf()) || ZensaTraManagerCore.meIsManager() || core.meInSeat())
        // For another user onSuccess always fires; for the current user it fires only when
        // isSuccess, and otherwise no listener method is called.
        if (!isMeUpSeat || isSuccess) {
            listener?.onSuccess()
        }
        Logger.info(
            "ZensaTraCoreImpl",
            "takeUserUpToSeat isMeUpSeat=$isMeUpSeat , currentSeatMode=" +
                    "${core.readSeatMode()},hasEmptySeatWithoutLock=" +
                    "${core.hasEmptySeatWithoutLockOf()},meIsManager=" +
                    "${ZensaTraManagerCore.meIsManager()} ,meInSeat=${core.meInSeat()},isSuccess=$isSuccess "
        )
        val tip = if (isMeUpSeat) {
            // A successful request that leaves the user unseated is shown as joining the waiting
            // list.
            if (isSuccess) "已上座" else "已加入候场"
        } else {
            "已将用户抱上座位"
        }
        if (needToast) {
            ToastUtil.show(tip)
        }
    } else {
        listener?.onFailure()
        // Result 1015 ends here after the rejection event, so no failure toast appears even when
        // needToast is true.
        if (rsp?.result == 1015) {
            EventCenter.getInstance().post(UpSeatRejectedEvent())
            return
        }
        if (needToast) {
            // The server message takes precedence; the fallback text depends on whether the
            // current user or another user was moved.
            val tip = if (isMeUpSeat) rsp?.msg ?: "上座失败" else rsp?.msg ?: "抱上座失败"
            ToastUtil.show(tip)
        }
    }
}
