/*
 * Reads a Bundle value as a Long, whether it was stored as a number or a string.
 */
package com.yy.dreamer.zensatra.seat.utils

import android.os.Bundle
import com.yy.peiwan.util.LongParser

internal fun Bundle.getFixedLong(key: String): Long {
    // A missing key, null or other type gives 0; 3.9 gives 3.
    when (val any = get(key)) {
        is Number -> {
            return any.toLong()
        }
        is String -> {
            return LongParser.parseLong(any)
        }
        else -> return 0
    }
}
