/*
 * Offers a kick-off action that works in two steps. Tapping it builds a second list of actions,
 * one for each minute value in RoomKickOutConfig, and passes that list to showDialogCallback so
 * the caller can display it. Picking a duration converts the minutes and calls kickOffRoom, which
 * sends kickOff for the room and uid inside the activity's lifecycle scope. A toast then reports
 * success, the server's message, or a generic failure.
 */
package com.yy.dreamer.zensatra.manager.user

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.example.configcenter.Publess
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.manager.config.RoomKickOutConfig
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.DialogAction
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.ColorUtil
import kotlinx.coroutines.launch
import zensatra.api.ZensaTraApi2

/**
 * 踢出频道处理
 */
class YoKickOffItem(
    val uid: Long, private val activity: FragmentActivity,
    private val dismiss: () -> Unit,
    private val showDialogCallback: (ArrayList<DialogAction>) -> Unit,
) : YoRoomButtonItem() {
    companion object {
        private fun buildItem(item: YoKickOffItem) {
            LogInjectManager.info("Inject_YoKickOffItem", "buildItem\$lambda-0", item)
            item.showKickOffDialog()
        }

        private fun kickOffByMinutes(item: YoKickOffItem, minute: Int) {
            LogInjectManager.info(
                "Inject_YoKickOffItem",
                "showKickOffDialog\$lambda-2\$lambda-1",
                item,
                minute
            )
            // Minutes are multiplied by 60 before the request, so a config value of 10 becomes
            // 600.
            item.kickOffRoom(minute * 60)
        }
    }

    /**
     * Produces "踢出且" + time + "不许进入" and colours only the time part. The span starts at the prefix
     * length and ends at the total length minus the suffix length. For time "5分钟" the text is 10
     * characters long and the span covers [3, 6).
     */
    private fun getSpannable(time: String): SpannableString {
        LogInjectManager.info("Inject_YoKickOffItem", "getSpannable", time)
        val strBuilder = StringBuffer()
            .append("踢出且")
            .append(time)
            .append("不许进入")
        val spannable = SpannableString(strBuilder.toString())
        if (!TextUtils.isEmpty(spannable)) {
            spannable.setSpan(
                ForegroundColorSpan(ColorUtil.getColor(0x3F030073)),
                "踢出且".length,
                strBuilder.length - "不许进入".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private fun kickOffRoom(time: Int) {
        LogInjectManager.info("Inject_YoKickOffItem", "kickOffRoom", time)
        activity.lifecycleScope.launch {
            Logger.info("YoKickOffItem", "kickOffRoom $time")
            // A null response is handled the same way as a failed one.
            val response = SmartFlyper.getInstance().create(ZensaTraApi2::class.java).kickOff(getRoomId(), uid, time)
            val msg = if (response?.msg.isNullOrBlank()) null
            else response?.msg
            // Order of toasts: success string first; if that fails, the generic failure string
            // when the server text is blank; otherwise the server's own message.
            if (response?.isSuccess == true) {
                ToastUtil.show(R.string.skill_seat_kick_off_success)
            } else if (msg.isNullOrBlank()) {
                ToastUtil.show(R.string.skill_seat_kick_off_failed)
            } else {
                msg.let {
                    ToastUtil.show(it)
                }
            }
        }

    }

    private fun showKickOffDialog() {
        LogInjectManager.info("Inject_YoKickOffItem", "showKickOffDialog")
        val items = ArrayList<DialogAction>()
        // Actions follow the order of the config list. An empty list still reaches the callback,
        // just with no entries.
        Publess.of(RoomKickOutConfig::class.java).data.getKickOutConfig().forEach {
            // The title starts as null and is replaced in apply by the styled text. Inside the
            // lambda, this is the enclosing item and it is the minute value.
            items.add(DialogAction(null) {
                kickOffByMinutes(this, it)
            }.apply {
                title = getSpannable("$it" + "分钟")
            })
        }
        // Showing the durations is left entirely to the caller; this class never opens a dialog
        // itself.
        showDialogCallback.invoke(items)
    }

    override fun buildItem(): DialogAction {
        LogInjectManager.info("Inject_YoKickOffItem", "buildItem")
        // Tapping this action does not kick anyone; it only opens the duration choices through
        // showKickOffDialog.
        return DialogAction(getString(R.string.skill_seat_kick_off)) { buildItem(this) }
    }
}
