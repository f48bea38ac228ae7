package com.yy.mobile.ui.utils

import android.content.Context

/** Stand-in for the host's density helper: dp to whole pixels on the context's display. */
object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(context: Context, dp: Float): Int = dip2px(context, dp)
}
