package com.yy.core.room.utils

import com.yy.mobile.util.log.Logger

/** Stand-in for the host's in-room web window: the host would open the page; here it is logged. */
object RoomWindowUtils {
    @JvmStatic
    fun openWindow(url: String, type: Int) {
        Logger.info("RoomWindowUtils", "openWindow type=$type $url")
    }
}
