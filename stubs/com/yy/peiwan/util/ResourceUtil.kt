package com.yy.peiwan.util

import com.yy.common.util.AppContextHolder

/** Stand-in for the host's resource helper: a colour of the app's resources. */
object ResourceUtil {
    @JvmStatic
    fun getColor(id: Int): Int = AppContextHolder.get().getAppContext().resources.getColor(id)
}
