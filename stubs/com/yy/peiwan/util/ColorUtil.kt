package com.yy.peiwan.util

import android.content.res.Resources
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.yy.mobile.util.log.Logger
import tv.athena.util.DebugConfig

/**
 * Stand-in for the host's colour helper: the colour resource from the app's resources. The
 * plug-in's numbered ids of its own 0x3f package (which this build's aapt cannot give) are not
 * among them; such a colour is logged and drawn in black.
 */
/** The colour resource (the helper's top-level form). */
fun getColor(resId: Int): Int = ColorUtil.getColor(resId)

object ColorUtil {
    /** The host's other name of getColor. */
    @JvmStatic
    fun colorOf(resId: Int): Int = getColor(resId)
    /** A colour from its #RRGGBB / #AARRGGBB text. */
    @JvmStatic
    fun parseColor(text: String): Int = Color.parseColor(text)

    /** The colour of a "#RRGGBB" or "#AARRGGBB" string, else the default. */
    @JvmStatic
    fun parseColor(color: String?, default: Int): Int = try {
        Color.parseColor(color)
    } catch (e: Exception) {
        default
    }

    @JvmStatic
    fun getColor(resId: Int): Int = try {
        ContextCompat.getColor(DebugConfig.getAppContext(), resId)
    } catch (e: Resources.NotFoundException) {
        Logger.warn("ColorUtil", "no colour 0x${Integer.toHexString(resId)}")
        Color.BLACK
    }
}
