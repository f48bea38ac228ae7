/*
 * Menu action that, when clicked, logs the call and runs the base click handling. It then opens
 * SeatLayoutSettingComponent as a dialog with an empty Bundle and reports completion with close
 * set to true.
 */
package com.yy.dreamer.zensatra.ui.components.menu.actions

import menuaction.ActionCallback
import menuaction.BaseMenuAction

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.peiwan.util.DialogLauncher

class SeatLayoutSettingAction : BaseMenuAction() {

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        LogInjectManager.info("Inject_SeatLayoutSettingAction",  "onClick",  context,  fragmentManager,  callback)
        super.onClick(context, fragmentManager, callback)
        DialogLauncher.show(
                context,
                fragmentManager,
                Bundle(),
                SeatLayoutSettingComponent::class.java,
                "SeatLayoutSettingComponent"
        )
        // Reports close as true, so a caller that honours it dismisses its own menu right after
        // the dialog is shown.
        callback.onClickFinished(true)
    }
}
