package com.yy.peiwan.util

import android.content.Context

/** Stand-in for the host's density helper: dp in pixels (0 without a context). */
object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Float = context?.let { dp * it.resources.displayMetrics.density } ?: 0f
}
