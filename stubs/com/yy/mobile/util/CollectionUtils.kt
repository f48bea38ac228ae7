package com.yy.mobile.util

/** Stand-in for the host's collection helper. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()
}
