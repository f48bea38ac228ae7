/*
 * Menu action that opens the send-red-packet web page in a half-bottom room window. Its red-dot
 * flag comes from the provider at construction, using the send-red-packet module id, and defaults
 * to false when no provider or answer exists. A click opens the window and finishes the callback.
 * It then marks the dot read, but only if the dot was shown, and reports a click event. The
 * onCreate callback logs and reports its own stats event; onDestroy only logs.
 */
package com.yy.dreamer.zensatra.ui.components.button

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.RedDotType
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.log.Logger

class SendRedPackageMenu() : BaseMenuAction() {

    companion object {}

    override fun onCreate() {
        super.onCreate()
        Logger.d("SendRedPackageMenu", "onCreate")

        // Fires once per onCreate, separately from the click event reported in onClick.
        ChannelStatsUtil.reportEvent("60139554")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("SendRedPackageMenu", "onDestroy")
    }

    init {
        Logger.i("SendRedPackageMenu", "init")
        val showRedDot = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)?.findHasUnReadByModuleId(
            RedDotType.HD_TOOL_SEND_RED_PACKET.value)?:false

        Logger.i("SendRedPackageMenu", "showRedDot:$showRedDot")

        val icon = R.drawable.drbase_ic_red_package

        data = MenuInfo("发红包", icon, showRedDot)
    }

    private fun reportClickPermission() {
        if (data?.showRedDot == true) {
            Logger.d("SendRedPackageMenu", "reportClickPermission")
            DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)
                ?.markRedDotReadReq(RedDotType.HD_TOOL_SEND_RED_PACKET.value)
        }
    }


    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        Logger.i("SendRedPackageMenu", "onClick url:${ResourceConfig.sendRedPackageUrl}")
        // The third argument works out to about 75.301206 (0.75301206 times 100) and is passed
        // with the half-bottom window type; the last argument is 0.
        RoomWindowUtils.openWindow(
            ResourceConfig.sendRedPackageUrl,
            WinType.HalfBottom.type,
            0.75301206f * 100,
            0f
        )

        // Unlike the float window button, this onClick never calls super.onClick, and it finishes
        // the callback before the red-dot request and the stats event are sent.
        callback.onClickFinished(true)

        reportClickPermission()

        ChannelStatsUtil.reportEvent("60139553")
    }
}
