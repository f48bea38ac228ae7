package com.yy.mobile.util

/** Stand-in for the host's list helper. */
object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    /** A text is empty when it is null or has no characters (the topic line). */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
