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
    /** A web page in a window of the given kind, dimming the room behind it by dimAmount. */
    @JvmStatic
    fun openWeb(url: String, winType: Int, dimAmount: Float) {
        Logger.info("RoomWindowUtils", "openWeb dim=$dimAmount")
        openWindow(url, winType)
    }

    /** A web page in a window of the given kind, the room behind it dimmed to windowAlpha. */
    @JvmStatic
    fun showWindow(url: String, type: Int, windowAlpha: Float = 0f) {
        Logger.info("RoomWindowUtils", "showWindow alpha=$windowAlpha")
        openWindow(url, type)
    }

    @JvmStatic
    fun openWindow(url: String, type: Int) {
        Logger.info("RoomWindowUtils", "openWindow type=$type $url")
        DebugConfig.getAppContext().startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** A web window of a kind at a share of the screen's height (the PK rank page). */
    @JvmStatic
    fun openWebWindow(url: String, type: Int, heightRatio: Float, radius: Float) = openWindow(url, type)

    /** The same, in a window of the given height and offset ratios (the window shape is the host's). */
    @JvmStatic
    fun openWindow(url: String, type: Int, heightRatio: Float, offsetRatio: Float) = openWindow(url, type)

    /** The same, with the host's window extras (the UGC game card's pages). */
    @JvmStatic
    fun openWindow(url: String, type: Int, heightRatio: Float, offsetRatio: Float, extras: android.os.Bundle?) = openWindow(url, type)
}

/** The host's in-room web window of a kind, at a share of the screen's height. */
fun openWebWindow(url: String, type: Int, heightRatio: Float, radius: Float) {
    Logger.info("RoomWindowUtils", "openWebWindow height=$heightRatio radius=$radius")
    RoomWindowUtils.openWindow(url, type)
}
