/*
 * Shows a bottom dialog where the user turns the voice changer's floating window switch on or off
 * and can request the system overlay permission. show replaces any open instance, and the dialog
 * is configured first in onCreate, then in onCreateDialog, then in onCreateView. onViewCreated
 * wires the switch and the permission button. The slideSwitch field is shared by initView,
 * refreshSwitchStatus and onResume. Each switch change is written to VoiceChangerService and
 * reported to StatisticService.
 */
package com.yy.dreamer.zensatra.ui.components.button

import floatwindow.VoiceChangerService

import overlay.StoreState

import statistic.StatisticService

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.yanzhenjie.permission.AndPermission
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.SlideSwitch
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.KtExtentionsUtil

class FloatWindowSettingsDialogFragment : DreamerBasePopupComponent() {

    companion object {
        private const val TAG = "FloatWindowSettingsDialogFragment"

        /**
         * Any fragment already under TAG is dismissed only if it is this class, then a new one
         * with an empty Bundle is shown, so repeated calls replace the dialog instead of stacking
         * it.
         */
        fun show(manager: FragmentManager) {
            manager.findFragmentByTag(TAG)?.let {
                if (it is FloatWindowSettingsDialogFragment) {
                    it.dismissAllowingStateLoss()
                }
            }
            FloatWindowSettingsDialogFragment()
                .show(manager, Bundle(), TAG)
        }
    }

    /**
     * Null until initView finds R.id.biz_switch; if the layout lacks it, onResume reports "0" and
     * refreshSwitchStatus changes nothing.
     */
    private var slideSwitch: SlideSwitch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style and cancelable flag must be set in onCreate, before the dialog is built in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, 2131821344)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // FLAG_DIM_BEHIND with a dim amount of 0 keeps the dim flag but leaves the backdrop fully
        // transparent. Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the window take focus, and
        // ADJUST_NOTHING stops the keyboard from resizing it.
        dialog.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.0f)
            clearFlags(
                (
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            )
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            setGravity(Gravity.BOTTOM)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.drbase_floating_window_settings_dialog_layout, container, false)

        // Full width and a fixed height of 233dp converted to pixels; the dialog window already
        // exists here because onCreateDialog runs before onCreateView.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            KtExtentionsUtil.dp2px(233).toInt()
        )

        return view
    }

    override fun onResume() {
        super.onResume()

        // Runs after onViewCreated, so the switch already holds its synced state: swth_ste is "1"
        // when on and "0" when off or absent. Nothing is sent when StatisticService is not
        // available.
        DartsApi.getDartsNullable(StatisticService::class.java)?.sendEventStatistic(
            "60139676",
            "n2212",
            mapOf("swth_ste" to if (slideSwitch?.state == true) "1" else "0")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        slideSwitch = view.findViewById<SlideSwitch>(R.id.biz_switch)?.apply {
            setSlideListener(object : SlideSwitch.SlideListener {
                override fun close() {
                    Logger.info(TAG, "close biz switch")
                    setFloatWindowSwitch(false)
                }

                override fun open() {
                    Logger.info(TAG, "open biz switch")
                    setFloatWindowSwitch(true)
                }
            })
        }

        // 同步状态
        refreshSwitchStatus()

        // 系统开关点击
        val systemSwitchBtn = view.findViewById<TextView>(R.id.system_switch_title_btn)
        // The button is enabled only while the permission is missing, and its text says whether it
        // is already open.
        DartsApi.getDartsNullable(StoreState::class.java)?.hasOverlayPermission {
            systemSwitchBtn.isEnabled = it != true
            systemSwitchBtn.setText(if (it) R.string.drbase_float_switch_open_already else R.string.drbase_float_switch_open)
        }

        systemSwitchBtn.setOnClickListener {
            Logger.debug(TAG, "click system switch")
            // On grant the button is disabled with the already-open text, and on denial it is
            // enabled again so the user can retry.
            requestFloatPermission({
                systemSwitchBtn.isEnabled = false
                systemSwitchBtn.setText(R.string.drbase_float_switch_open_already)
                ToastUtil.showToast("成功授权了应用悬浮窗权限")
            }, {
                systemSwitchBtn.isEnabled = true
                systemSwitchBtn.setText(R.string.drbase_float_switch_open)
                ToastUtil.showToast("取消了应用悬浮窗权限")
            })
        }
    }

    private fun refreshSwitchStatus() {
        // 同步状态
        val isOn = DartsApi.getDartsNullable(VoiceChangerService::class.java)?.requestUgcFloatSwitch() ?: true
        Logger.info(TAG, "requestFloatWindowSwitch $isOn")
        slideSwitch?.state = isOn
    }

    /**
     * 申请系统悬浮窗权限
     */
    private fun requestFloatPermission(successCallback: () -> Unit, errorCallback: () -> Unit) {
        // Uses the application context, and the rationale step continues the request at once
        // without showing an explanation.
        AndPermission.with(AppContextHolder.getInstance().context)
            .overlay()
            .rationale { _, _, executor -> executor.execute() }
            .onGranted {
                Logger.info(TAG, "requestFloatPermission success")
                successCallback()
            }
            .onDenied {
                Logger.info(TAG, "requestFloatPermission failed")
                errorCallback()
            }
            .start()
    }

    /**
     * 设置悬浮窗业务开关
     */
    private fun setFloatWindowSwitch(isOpen: Boolean) {
        Logger.info(TAG, "setFloatWindowSwitch $isOpen")
        // Persists the choice first, then reports it with the same "1"/"0" encoding used in
        // onResume.
        DartsApi.getDartsNullable(VoiceChangerService::class.java)?.setUgcFloatSwitch(isOpen)

        DartsApi.getDartsNullable(StatisticService::class.java)?.sendEventStatistic(
            "60139677",
            "n2212",
            mapOf("swth_ste" to if (isOpen) "1" else "0")
        )
    }

    override fun handleStatusBar(dialog: Dialog?, container: View, statusBarHeight: Int): Boolean {
        // Lets the window draw the system bar backgrounds with a transparent status bar.
        dialog?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }
        return true
    }
}
