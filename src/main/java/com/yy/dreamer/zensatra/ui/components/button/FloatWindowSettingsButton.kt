/*
 * Menu item for the public-chat float window settings. At construction it asks the red-dot
 * provider whether the UGC public chat module has unread items, and stores that flag in its
 * MenuInfo with the label and icon. On click it shows the settings dialog. Only if the flag was
 * set, it then asks the provider to mark that dot read. Last, it reports the click as finished.
 */
package com.yy.dreamer.zensatra.ui.components.button

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.RedDotType
import com.yy.mobile.util.log.Logger

class FloatWindowSettingsButton(): BaseMenuAction() {

    companion object {}

    init {
        // If the provider is not registered, or the lookup yields null, the dot defaults to false.
        val showRedDot = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)?.findHasUnReadByModuleId(
            RedDotType.UGC_PUBLIC_CHAT.value)?:false

        Logger.i("FloatWindowSettingsButton", "showRedDot:$showRedDot")

        val icon = R.drawable.drbase_ic_float_window

        data = MenuInfo("公屏浮窗", icon, showRedDot)
    }

    private fun reportClickPermission() {
        // This method only reads the flag set at construction; it does not change data itself.
        if (data?.showRedDot == true) {
            Logger.d("FloatWindowSettingsButton", "reportClickPermission")
            DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)
                ?.markRedDotReadReq(RedDotType.UGC_PUBLIC_CHAT.value)
        }
    }

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        super.onClick(context, fragmentManager, callback)
        Logger.d("FloatWindowSettingsButton", "click")

        FloatWindowSettingsDialogFragment.show(fragmentManager)

        reportClickPermission()

        callback.onClickFinished(true)
    }
}
