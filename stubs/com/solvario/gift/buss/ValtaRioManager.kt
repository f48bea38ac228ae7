package com.solvario.gift.buss

/** Stand-in for the gift library's (not served) send service: sends go out only while it runs. */
object ValtaRioManager {
    @Volatile
    var running = false
        private set

    @JvmStatic
    fun start() {
        running = true
    }

    @JvmStatic
    fun stop() {
        running = false
    }
}
