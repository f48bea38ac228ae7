package com.yy.core.room.utils

import android.content.Intent
import android.net.Uri
import com.yy.mobile.util.log.Logger
import tv.athena.util.DebugConfig

/**
 * Stand-in for the host's in-room web window: the host shows the page in a window of the given
 * kind; here the page is handed to the system as a view intent.
 */
object RoomWindowUtils {
    @JvmStatic
    fun openWindow(url: String, type: Int) {
        Logger.info("RoomWindowUtils", "openWindow type=$type $url")
        DebugConfig.getAppContext().startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
