/*
 * Cuts long titles to a fixed-length prefix followed by three dots.
 */
package com.zalnelor.ktvui.utils

object TitleTruncator {
    fun truncateTitle(title: String): String {
        var result = title

        if (result.length > 12) {
            // A 20-character title becomes 12 characters plus "...", 15 in total.
            result = result.substring(0, 12) + "..."
        }

        return result
    }

    fun truncateShortTitle(title: String): String {
        var result = title

        if (result.length > 8) {
            result = result.substring(0, 8) + "..."
        }

        return result
    }
}
