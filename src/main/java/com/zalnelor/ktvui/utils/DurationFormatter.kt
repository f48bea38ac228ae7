package com.zalnelor.ktvui.utils

import java.text.SimpleDateFormat
import java.util.Date

object DurationFormatter {
    // Formats a millisecond value as minutes:seconds
    fun formatDuration(timeStamp: Long): String {
        // Hours are dropped: 3,725,000 ms shows as 02:05 in a whole-hour time zone.
        val dateFormat = SimpleDateFormat("mm:ss")
        return dateFormat.format(Date(timeStamp.toString().toLong()))
    }
}
