/*
 * Menu action whose click opens SeatValueSettingComponent as a dialog and then reports success to
 * the caller's callback.
 */
package com.yy.dreamer.zensatra.ui.components.menu.valuesetting

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.yy.peiwan.util.DialogLauncher

class SeatValueSettingAction : BaseMenuAction() {

    override fun onClick(
        context: Context?,
        fragmentManager: FragmentManager,
        callback: ActionCallback,
    ) {
        super.onClick(context, fragmentManager, callback)
        // The dialog gets an empty Bundle and a fixed tag, and it is shown before
        // onClickFinished(true) is called.
        DialogLauncher.showDialog(
            context,
            fragmentManager,
            Bundle(),
            SeatValueSettingComponent::class.java,
            "SeatValueSettingComponent"
        )
        // 点击事件已处理（显示弹窗）
        callback.onClickFinished(true)
    }
}
