package com.yy.dreamer.midatia.quickgift

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.gift.buss.quickgift.QuickGiftScanHandler
import com.yy.mobile.util.log.YLog

/**
 * The gate before a one-tap team gift's send: the registered scan handler runs the random mode's
 * scan (and its short window) first, so the scan plays before the gift goes out.
 */
object QuickGiftSendGate {
    suspend fun arm(mode: Int, team: Int, requestId: String, isSelf: Boolean) {
        val handler = DartsApi.getDartsNullable(QuickGiftScanHandler::class.java)
        YLog.info("QuickGiftSendGate", "arm mode=$mode team=$team requestId=$requestId isSelf=$isSelf handler=$handler")
        handler?.handleIfRandomMode2(mode, team, requestId, isSelf)
    }
}
