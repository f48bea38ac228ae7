/*
 * Shows a real-name verification prompt with the caller's tips text and, if the user confirms,
 * opens the verification page through IPluginTabsCoreDelegate. Unlike the punishment dialog, it
 * does not suspend or report the user's choice, so show returns without waiting for a tap.
 */
package com.yy.dreamer.zensatra.live

import confirmdialog.ConfirmDialogBase
import plugintabs.IPluginTabsCoreDelegate

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.liveanchorapi.ILiveRealNameDialogShower
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog

/**
 * 实名认证弹窗实现。
 * 检测到用户未实名时，弹窗提示并跳转实名认证页。
 */
class LantaRenRealNameDialogShower : ILiveRealNameDialogShower {

    companion object {}

    override fun show(tips: String) {
        Logger.i("LantaRenRealNameDialogShower", "show: tips=$tips")
        // The activity and the delegate are both resolved before the dialog is built, so if either
        // one is missing nothing is shown and only an error is logged.
        val activity = YYActivityManager.currentActivity ?: run {
            Logger.e("LantaRenRealNameDialogShower", "show: activity is null")
            return
        }
        val realNameService = DartsApi.getDartsNullable(IPluginTabsCoreDelegate::class.java)
            ?: run {
                Logger.e("LantaRenRealNameDialogShower", "show: IPluginTabsCoreDelegate not registered")
                return
            }
        ActionSheetDialog(activity).showOkCancelDialog(
            tips,
            activity.getString(R.string.confirm),
            activity.getString(R.string.cancel),
            object : ConfirmDialogBase.ConfirmDialogCallback {
                override fun onCancel() {
                    Logger.i("LantaRenRealNameDialogShower", "show: user cancelled real name auth")
                }

                // The activity captured when the dialog was built is the one passed to
                // toRealNameAuth.
                override fun onOk() {
                    Logger.i("LantaRenRealNameDialogShower", "show: user confirmed, navigating to real name auth")
                    realNameService.toRealNameAuth(activity)
                }
            }
        )
    }
}
