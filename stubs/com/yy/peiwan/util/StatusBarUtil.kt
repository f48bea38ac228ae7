package com.yy.peiwan.util

import android.content.Context

/** Stand-in for the host's status-bar helper: the system status bar's height. */
object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = com.yy.mobile.util.ScreenUtils.getStatusBarHeight()
}
