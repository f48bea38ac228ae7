/*
 * Builds a room dialog action that toggles whether a user may send text in the current room. The
 * current state is read once in buildItem from the disableTextList of ChannelInfoManager, and that
 * snapshot picks both the label and the server call. On click, a coroutine tied to the activity's
 * lifecycle calls ZensaTraApi2 with getRoomId() and userId, then shows a success or failure toast.
 */
package com.yy.dreamer.zensatra.manager.user

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import channel.ChannelInfoManager

import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.DialogAction
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import kotlinx.coroutines.launch

import service.ServiceRegistry

import zensatra.api.ZensaTraApi2

class YoDisableTextItem(
    val userId: Long,
    private val activity: FragmentActivity,
    private val dismissCallback: () -> Unit
) : YoRoomButtonItem() {

    private val tag = "YoDisableTextItem"
    override fun buildItem(): DialogAction {
        // This is a snapshot. If the list changes after the action is built but before the click,
        // the click still follows the old state.
        val isDisableText = ServiceRegistry.get(ChannelInfoManager::class.java).disableTextList.contains(userId)
        Logger.d(tag, "buildItem isDisableText->$isDisableText")
        return DialogAction(
            text = getString(
                if (isDisableText) {
                    R.string.skill_seat_enable_text
                } else {
                    R.string.skill_seat_disable_text
                }
            ),
            completeCallback = {
                activity.lifecycleScope.launch {
                    val service = SmartFlyper.Api.create(ZensaTraApi2::class.java)
                    // A user who is already blocked gets enableText, and any other user gets
                    // disableText.
                    val response: BaseEntity? = if (isDisableText) {
                        service.enableText(getRoomId(), userId)
                    } else {
                        service.disableText(getRoomId(), userId)
                    }
                    Logger.d(tag, "buildItem server receive->$response")
                    // Success requires a non-null response whose isSuccess is true.
                    if (response != null && response.isSuccess) {
                        ToastUtil.showToast(
                            if (isDisableText) {
                                R.string.skill_seat_enable_text_success
                            } else {
                                R.string.skill_seat_disable_text_success
                            }
                        )
                    } else {
                        // A failed enable always shows the fixed string. A failed disable shows
                        // the server's msg when it is non-blank and falls back to the fixed string
                        // otherwise.
                        if (isDisableText) {
                            ToastUtil.showToast(R.string.skill_seat_enable_text_failed)
                        } else {
                            if (response?.msg.isNullOrBlank()) {
                                ToastUtil.showToast(R.string.skill_seat_disable_text_failed)
                            } else {
                                ToastUtil.showToast(response?.msg!!)
                            }
                        }
                    }
                }
            }
        )
    }
}
