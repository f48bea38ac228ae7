package com.yy.peiwan.util

import android.content.Context

/** Stand-in for the host's screen helper: the navigation bar's height (the virtual bar is the same). */
object ScreenUtil {
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getVirtualBarHeight(context: Context?): Int = context?.let { getNavigationBarHeight(it) } ?: 0
}
