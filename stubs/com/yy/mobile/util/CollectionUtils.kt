package com.yy.mobile.util

/** Stand-in for the host's collection helper. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isNullOrEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isEmpty(m: Map<*, *>?): Boolean = isMapEmpty(m)

    @JvmStatic
    fun isMapEmpty(m: Map<*, *>?): Boolean = m == null || m.isEmpty()

    @JvmStatic
    fun isTextEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()


    @JvmStatic
    fun isEqual(a: Any?, b: Any?): Boolean = a == b
}
