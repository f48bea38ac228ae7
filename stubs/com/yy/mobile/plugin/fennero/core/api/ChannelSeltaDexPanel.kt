package com.yy.mobile.plugin.fennero.core.api

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/**
 * Stand-in for the host's seat-emoji panel (registered by host/HostServices as IChannelSeltaDexApi):
 * opens the panel, here a dialog that names it.
 */
class ChannelSeltaDexPanel : IChannelSeltaDexApi {
    override fun showSeltaDexComponent(activity: Context, fragmentManager: FragmentManager, args: Bundle?) {
        Dialog(activity).apply {
            setTitle(PANEL_TITLE)
            setContentView(TextView(activity).apply { text = PANEL_TITLE })
            show()
        }
    }

    companion object {
        const val PANEL_TITLE = "麦上表情"
    }
}
