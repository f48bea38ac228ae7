package com.yy.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Stand-in for the host's date helper: a time in ms as the local day, yyyy-MM-dd. */
object DateUtils {
    @JvmStatic
    fun formatDate(timeMs: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMs))

    @JvmStatic
    fun format(timeMs: Long): String = formatDate(timeMs)
}
