package com.yy.mobile.plugin.fennero.ui.utils

import com.yy.peiwan.util.ColorUtil

/**
 * Stand-in for the host's colour helper: a colour resource of the app (the plug-in's numbered
 * 0x3f colours, which this build cannot give, are drawn in black as ColorUtil does).
 */
object ColorUtils {
    @JvmStatic
    fun getColor(resId: Int): Int = ColorUtil.getColor(resId)
}
