/*
 * Builds a room dialog action that mutes or unmutes a user's voice in the current room. Unlike the
 * text variant, the current state comes from the caller through isDisableVoice and is not looked
 * up. On click, a lifecycle-bound coroutine calls ZensaTraApi2 with getRoomId() and userId, then
 * toasts the outcome.
 */
package com.yy.dreamer.zensatra.manager.user

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.baseui.widget.dialog.DialogAction
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import kotlinx.coroutines.launch

import zensatra.api.ZensaTraApi2

class YoDisableVoiceItem(
    val userId: Long,
    val isDisableVoice: Boolean,
    private val activity: FragmentActivity,
    private val dismissCallback: () -> Unit
) : YoRoomButtonItem() {
    /**
     * The label and the server call both come from the constructor flag, so a built item does not
     * follow later state changes.
     */
    override fun buildItem(): DialogAction {
        return DialogAction(
            text = getString(
                if (isDisableVoice) {
                    R.string.skill_seat_enable_voice
                } else {
                    R.string.skill_seat_disable_voice
                }
            ),
            completeCallback = {
                activity.lifecycleScope.launch {
                    val service = SmartFlyper.Api.create(ZensaTraApi2::class.java)
                    val response: BaseEntity? =
                        if (isDisableVoice) { //已设置禁言 再次点击取消禁言
                            service.enableVoice(getRoomId(), userId)
                        } else {
                            service.disableVoice(getRoomId(), userId)
                        }

                    // A null response counts as failure, just as a response with isSuccess false
                    // does.
                    if (response != null && response.isSuccess) {
                        ToastUtil.showToast(
                            if (isDisableVoice) {
                                R.string.skill_seat_enable_voice_success
                            } else {
                                R.string.skill_seat_disable_voice_success
                            }
                        )
                    } else {
                        if (isDisableVoice) {
                            ToastUtil.showToast(R.string.skill_seat_enable_voice_failed)
                        } else {
                            // Only a failed mute can show the server's message. A failed unmute
                            // always uses the fixed string.
                            if (response?.msg.isNullOrBlank()) {
                                ToastUtil.showToast(R.string.skill_seat_disable_voice_failed)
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
