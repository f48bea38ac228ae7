package com.yy.mobile.util

import android.content.Context

/** Stand-in for the host's distribution-channel helper. */
object ChannelUtil {
    @JvmStatic
    fun getChannelName(context: Context?): String = "official"
}
