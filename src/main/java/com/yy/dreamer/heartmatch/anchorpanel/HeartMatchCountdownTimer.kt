/*
 * Runs a one-second countdown on the main looper's Handler, keeping the pending step in tick so
 * that stop can cancel it.
 */
package com.yy.dreamer.heartmatch.anchorpanel

import android.os.Handler
import android.os.Looper

/**
 * 阶段区倒计时：start 立即回调总秒数，之后每秒在主线程回调剩余秒数，直到 0；stop 或再次 start 取消之前的计时。
 */
class HeartMatchCountdownTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    /**
     * start(3) calls back 3 at once on the caller's thread, then 2, 1 and 0 a second apart; a
     * negative count gives a single 0.
     */
    fun start(seconds: Int, onTick: (Int) -> Unit) {
        stop()
        var left = seconds.coerceAtLeast(0)
        val runnable = object : Runnable {
            override fun run() {
                onTick(left)
                if (left > 0) {
                    left--
                    handler.postDelayed(this, 1000L)
                } else {
                    tick = null
                }
            }
        }
        tick = runnable
        runnable.run()
    }

    fun stop() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
