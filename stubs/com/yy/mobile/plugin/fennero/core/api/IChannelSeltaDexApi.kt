package com.yy.mobile.plugin.fennero.core.api

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/**
 * Stand-in for the host's seat-emoji API (registered with CoreApiManager): opens the emoji panel,
 * here a dialog that names it.
 */
class IChannelSeltaDexApi {
    fun showSeltaDexComponent(context: Context, fragmentManager: FragmentManager, extra: Bundle?) {
        Dialog(context).apply {
            setTitle(PANEL_TITLE)
            setContentView(TextView(context).apply { text = PANEL_TITLE })
            show()
        }
    }

    companion object {
        const val PANEL_TITLE = "麦上表情"
    }
}
