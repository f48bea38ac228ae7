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
}
