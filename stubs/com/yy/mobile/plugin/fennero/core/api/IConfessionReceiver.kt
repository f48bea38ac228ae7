package com.yy.mobile.plugin.fennero.core.api

/**
 * Stand-in for the host's confession-gift receiver (registered in the core API table): whether the
 * room listens for confession gifts.
 */
class IConfessionReceiver {
    @Volatile
    var receiving = false
        private set

    fun startReceive() {
        receiving = true
    }

    fun stopReceive() {
        receiving = false
    }
}
