package com.yy.mobile.plugin.fennero.core.gift.buss.quickgift

/**
 * Stand-in for the host gift module's contract of the one-tap team gift's scan (the plug-in
 * registers its handler with Darts): the scan before a random-mode send, and stopping it.
 */
interface QuickGiftScanHandler {
    suspend fun handleIfRandomMode2(randomMode: Int, team: Int, requestId: String?, isSelf: Boolean)

    fun stopScan(requestId: String)
}
