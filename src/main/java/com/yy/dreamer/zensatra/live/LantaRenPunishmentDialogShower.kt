/*
 * Asks the user, through an OK/Cancel sheet, whether to keep starting a live session despite a
 * violation record. It turns the dialog's callbacks into a suspending Boolean result: showAwait
 * takes the current activity, shows the dialog, and suspends until one of the two callbacks
 * resumes the coroutine.
 */
package com.yy.dreamer.zensatra.live

import confirmdialog.ConfirmDialogBase

import com.yy.dreamer.plugin.liveanchorapi.ILivePunishmentDialogShower
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 违规惩罚期弹窗实现。
 * 检测到主播处于违规惩罚中时，弹窗询问当前用户是否继续开播。
 */
class LantaRenPunishmentDialogShower : ILivePunishmentDialogShower {

    companion object {}

    override suspend fun showAwait(): Boolean {
        Logger.i("LantaRenPunishmentDialogShower", "showAwait: showing punishment confirm dialog")
        // With no foreground activity no dialog can be shown, so the answer is treated as a
        // refusal.
        val activity = YYActivityManager.currentActivity ?: run {
            Logger.e("LantaRenPunishmentDialogShower", "showAwait: activity is null, returning false")
            return false
        }
        // OK resumes with true and Cancel with false, and the caller stays suspended until one of
        // them fires.
        return suspendCancellableCoroutine { cont ->
            ActionSheetDialog(activity).showOkCancelDialog(
                "您存在违规记录，确认后可继续开播",
                activity.getString(R.string.confirm),
                activity.getString(R.string.cancel),
                object : ConfirmDialogBase.ConfirmDialogCallback {
                    override fun onCancel() {
                        Logger.i("LantaRenPunishmentDialogShower", "showAwait: user cancelled")
                        cont.resume(false)
                    }

                    override fun onOk() {
                        Logger.i("LantaRenPunishmentDialogShower", "showAwait: user confirmed")
                        cont.resume(true)
                    }
                }
            )
        }
    }
}
