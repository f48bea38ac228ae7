package com.yy.peiwan.util

/** Stand-in for the host's number helper: a decimal text as a long, 0 when it is not one. */
object LongParser {
    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L
}
