package com.yy.peiwan.util

/** Stand-in for the host's uid helper: a uid text as a long, 0 when it is not one. */
object UidParser {
    @JvmStatic
    fun parseUid(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L
}
