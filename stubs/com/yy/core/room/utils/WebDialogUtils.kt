package com.yy.core.room.utils

import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's in-room web dialog: the host shows the page in a dialog of the given
 * kind; here it is handed on as the in-room web window is.
 */
object WebDialogUtils {
    /** A web page in a dialog of the given kind (the one-tap gift's intro page). */
    @JvmStatic
    fun show(url: String, type: Int, heightRatio: Float, radius: Float) = showWebDialog(url, type, heightRatio, radius, null, true)

    @JvmStatic
    fun showWebDialog(url: String, type: Int, heightRatio: Float, radius: Float, callback: Any?, cancelable: Boolean) {
        Logger.info("WebDialogUtils", "showWebDialog height=$heightRatio radius=$radius cancelable=$cancelable")
        RoomWindowUtils.openWindow(url, type)
    }
}
