package com.yy.mobile.util

import android.content.res.Resources

/** Stand-in for the host's navigation-bar helper: whether the device shows a navigation bar. */
object NavigationBarUtils {
    @JvmStatic
    fun hasNavigationBar(): Boolean {
        val res = Resources.getSystem()
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && res.getBoolean(id)
    }

    @JvmStatic
    fun checkDeviceHasNavigationBar(): Boolean = hasNavigationBar()

    @JvmStatic
    fun isNavigationBarShowing(): Boolean = hasNavigationBar()
}
