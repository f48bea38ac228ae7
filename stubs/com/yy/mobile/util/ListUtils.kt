package com.yy.mobile.util

/** Stand-in for the host's list helper. */
object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
