package com.yy.peiwan.util

/** Stand-in for the host's number and text helper: a decimal text as a long (0 when it is not one), display forms. */
object LongParser {
    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    /** A value for display: as it is below 10000, else in 万 with one decimal. */
    @JvmStatic
    fun formatPsu(value: Int): String =
        if (value < 10000) value.toString() else String.format("%.1f万", value / 10000.0)

    /** The text cut to at most maxLength characters, with ellipsis added when it was cut. */
    @JvmStatic
    fun getTextPolished(text: String, maxLength: Int, ellipsis: String): String =
        if (text.length <= maxLength) text else text.take(maxLength) + ellipsis
}
