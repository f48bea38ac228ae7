/*
 * Builds one dialog action that either takes the user uid off a seat or puts them on one. When the
 * action is built, the seat service decides whether uid is seated and which label to show. Tapping
 * the action launches a request in the activity's lifecycle scope for the current sub channel, and
 * the result is shown as a toast.
 */
package com.yy.dreamer.zensatra.manager.user

import service.ServiceRegistry
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import seat.DartsSeatService
import com.yy.peiwan.baseui.widget.dialog.DialogAction
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import kotlinx.coroutines.launch
import zensatra.api.ZensaTraApi2
import tv.athena.live.channel.IChannelService

/**
 * 拖动上下麦操作
 */
class YoDragSeatItem(val uid: Long, private val activity: FragmentActivity, private val dismiss: () -> Unit) :
    YoRoomButtonItem() {
    companion object {
        private fun buildItem(item: YoDragSeatItem, isInSeat: Boolean, title: String) {
            LogInjectManager.info(
                "Inject_YoDragSeatItem",
                "buildItem\$lambda-0",
                item,
                isInSeat,
                title
            )
            // If the channel service or the current channel is absent, subSid falls back to 0L and
            // the request is still sent with it.
            val subSid = ServiceRegistry.getService(IChannelService::class.java)
                ?.channelApi?.currentChannel?.subSid ?: 0L
            // lifecycleScope cancels this coroutine when the activity is destroyed, so no toast
            // appears after that.
            item.activity.lifecycleScope.launch {
                val response = if (isInSeat) {
                    SmartFlyper.getInstance().create(ZensaTraApi2::class.java).downSeat(subSid, item.uid)
                } else {
                    SmartFlyper.getInstance().create(ZensaTraApi2::class.java).upToSeat(subSid,
                        0, item.uid)
                }
                if (response?.isSuccess == true) {
                    ToastUtil.show("已将用户${title}")
                } else {
                    // Blank or missing server text falls back to a message built from the same
                    // title, so msg is never null here.
                    val msg = if (response?.msg.isNullOrBlank()) "用户${title}失败"
                    else response?.msg
                    if (msg != null) {
                        ToastUtil.show(msg)
                    }
                }
            }
        }
    }
    override fun buildItem(): DialogAction {
        LogInjectManager.info("Inject_YoDragSeatItem", "buildItem")
        // Seat state is read once, when the action is built. That one value picks both the label
        // and, on tap, whether downSeat or upToSeat is sent.
        val isInSeat = DartsApi.getDartsNullable(DartsSeatService::class.java)?.isInSeat(uid)
            ?: false
        val title = getString(if (isInSeat) R.string.skill_seat_take_off_seat else R.string.skill_seat_take_on_seat)
        return DialogAction(title) {
            // Here this is the enclosing YoDragSeatItem, which the static helper needs for its
            // activity and uid.
            buildItem(this, isInSeat, title)
        }
    }
}
