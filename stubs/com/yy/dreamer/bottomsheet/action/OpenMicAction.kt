package com.yy.dreamer.bottomsheet.action

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker.MicTracker
import com.yy.mobile.plugin.fennero.ui.presenter.bottom.RoomOpenMicHelper
import menuaction.ActionCallback
import menuaction.BaseMenuAction
import mic.MicService

/**
 * Stand-in for the host's mic on/off menu entry ("开麦"/"闭麦"): offered while the tracker tells
 * mic power; a tap closes an open mic (MicOpenerFactory) or opens it in the mic service.
 */
class OpenMicAction(
    private val tracker: MicTracker,
    private val openMicHelper: RoomOpenMicHelper,
    private val dismissOnClick: Boolean,
    private val from: Int
) : BaseMenuAction() {

    init {
        data = MenuInfo()
    }

    private fun micService(): MicService? = DartsApi.getDartsNullable(MicService::class.java)

    fun hasPower(): Boolean = tracker.hasPower()

    private fun refresh() {
        data?.menuName = if (micService()?.isOpenMic == true) "闭麦" else "开麦"
        notifyMenuInfo()
    }

    override fun onCreate() {
        tracker.start()
        refresh()
    }

    override fun onDestroy() {
        tracker.stop()
        super.onDestroy()
    }

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        if (micService()?.isOpenMic == true) MicOpenerFactory().create().closeMicPublish() else micService()?.isOpenMic = true
        refresh()
        callback.onClickFinished(dismissOnClick)
    }
}
