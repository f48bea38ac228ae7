package com.yy.peiwan.util

import android.os.SystemClock

/** Stand-in for the host's click guard: a click on the same key within the interval counts as repeated. */
object ClickUtil {
    private val last = HashMap<Long, Long>()

    @JvmStatic
    fun isFastClick(key: Long, intervalMs: Long): Boolean {
        val now = SystemClock.uptimeMillis()
        val before = last[key]
        if (before != null && now >= before && now - before < intervalMs) return true
        last[key] = now
        return false
    }

    /** The same guard for any click (one key for all). */
    @JvmStatic
    fun isFastClick(intervalMs: Long): Boolean = isFastClick(Long.MIN_VALUE, intervalMs)

    /** The same guard keyed by the view's id. */
    @JvmStatic
    fun isFastClickOnView(viewId: Int, intervalMs: Long): Boolean = isFastClick(viewId.toLong(), intervalMs)
}
