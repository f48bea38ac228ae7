package com.zalnelor.ktvui.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DurationFormatter {
    // Formats a millisecond value as minutes:seconds
    fun formatDuration(timeStamp: Long): String {
        // Hours are dropped: 3,725,000 ms shows as 02:05.
        val dateFormat = SimpleDateFormat("mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date(timeStamp))
    }
}
