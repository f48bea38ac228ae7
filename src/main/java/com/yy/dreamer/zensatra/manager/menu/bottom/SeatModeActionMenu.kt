/*
 * Adds a seat-mode entry to a bottom menu. Clicking it opens an action sheet that shows the
 * current seat mode as a radio choice. Picking a different mode calls updateSeatMode in the host
 * activity's lifecycle scope and shows a success or failure toast. Statistics events are sent when
 * the menu is created and when it is clicked. Each event is throttled by event id through a
 * companion map of last-sent times. The dialog field holds at most one sheet: each click dismisses
 * the previous one, and onDestroy dismisses whatever is left.
 */
package com.yy.dreamer.zensatra.manager.menu.bottom

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import skillcore.ZensaTraCore
import activityutil.ActivityUnwrapper
import statistic.StatisticService
import android.content.Context
import android.os.SystemClock
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import kotlinx.coroutines.launch
import tv.athena.util.DebugConfig

class SeatModeActionMenu : BaseMenuAction() {

    private var dialog: ActionSheetDialog? = null

    companion object {
        /**
         * Lives in the companion object, so every instance shares it and throttling applies across
         * instances, not per menu.
         */
        private val lastReportTimes = mutableMapOf<String, Long>()

        /**
         * Returns true if the event was reported less than [adjust] ms ago;
         * otherwise records the current time for the event.
         */
        private fun isFastReport(eventId: String, adjust: Long): Boolean {
            // A missing entry counts as time 0. With last = 1000, now = 1250 and adjust = 300, 250
            // < 300 means the report is suppressed and the time is not updated, so the window runs
            // from the last report that was sent.
            val lastTime = lastReportTimes[eventId] ?: 0
            val fastReport = SystemClock.uptimeMillis() - lastTime < adjust
            if (!fastReport) {
                lastReportTimes[eventId] = SystemClock.uptimeMillis()
            }
            return fastReport
        }
    }

    init {
        setData(
            MenuInfo(
                DebugConfig.getAppContext()
                    .getString(R.string.skill_seat_mode), R.drawable.drbase_ic_seat_mode_menu
            )
        )
    }

    private fun reportClick() {
        Logger.info("SeatModeActionMenu", "60132779, n2212")
        // The log line above still runs when the report is throttled; only the statistic is
        // skipped.
        if (isFastReport("60132779", 300.toLong())) {
            return
        }
        DartsApi.getDartsNullable(StatisticService::class.java)
            ?.sendEventStatistic(
                "60132779", "n2212",
                ChannelStatsUtil.getStatsParams()
            )
    }

    private fun reportShow() {
        Logger.info("SeatModeActionMenu", "60132778, n2212")
        // Show reports use a 600 ms window, longer than the 300 ms used for clicks.
        if (isFastReport("60132778", 600)) {
            return
        }
        DartsApi.getDartsNullable(StatisticService::class.java)
            ?.sendEventStatistic(
                "60132778", "n2212",
                ChannelStatsUtil.getStatsParams()
            )
    }

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        if (context != null) {
            dialog?.dismissDialog()
            dialog = ActionSheetDialog(context)
            val title = context.getString(R.string.skill_seat_mode)
            // str_cancel
            val cancelText = context.getString(2131755467)
            val actionCore = DartsApi.getDartsNullable(ZensaTraCore::class.java)
            // Falls back to 1 when the core is unavailable, which checks the rb_free_mode button.
            val actualSeatMode = actionCore?.getSeatMode() ?: 1
            val item = SeatModeViewItem(context, actualSeatMode, object : BottomMenuClickListener {
                override fun onClick(mode: Int) {
                    Logger.debug("SeatModeActionMenu", "click update mode:$mode from $actualSeatMode")
                    dialog?.dismissDialog()
                    // Choosing the mode that is already active only closes the sheet and sends no
                    // request.
                    if (mode != actualSeatMode) {
                        // If the context does not unwrap to a fragment activity, nothing is sent;
                        // otherwise the request is cancelled with the activity's lifecycle.
                        ActivityUnwrapper.getFragmentActivity(context)?.lifecycleScope?.launch {
                            val response = DartsApi.getDartsNullable(ZensaTraCore::class.java)
                                ?.updateSeatMode(mode)
                            // A null core gives a null response, which takes the failure branch.
                            ToastUtil.showToast(
                                if (response?.isSuccess() == true) {
                                    R.string.skill_seat_mode_change_success
                                } else {
                                    R.string.skill_seat_mode_change_failed
                                }
                            )
                        }
                    }
                }
            })
            dialog?.show(title, listOf(item), emptyList(), cancelText, null)
        }

        // Runs even when the context is null and no sheet was shown.
        reportClick()
        callback.onClickFinished(true)
    }

    override fun onCreate() {
        reportShow()
    }

    override fun onDestroy() {
        dialog?.dismissDialog()
        super.onDestroy()
    }
}
