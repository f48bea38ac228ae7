package com.yy.mobile.plugin.fennero.ui.utils

import androidx.core.content.ContextCompat
import tv.athena.util.DebugConfig

/** Stand-in for the host's colour helper: a colour resource of the app. */
object ColorUtils {
    @JvmStatic
    fun getColor(resId: Int): Int = ContextCompat.getColor(DebugConfig.getAppContext(), resId)
}
