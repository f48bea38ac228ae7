package com.yy.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Stand-in for the host's date helper: a time as its local day, yyyy-MM-dd. */
object DateUtils {
    @JvmStatic
    fun format(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))
}
