package com.yy.peiwan.util

import android.content.res.Resources

/** Stand-in for the host's density helper: dp to pixels on the device's display. */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
}
