/*
 * Bridges QuickGiftScanHandler calls into this module. Random-mode-2 notices are logged and
 * forwarded unchanged to the shared MidaTiaQuickGiftScanHelper instance. Stop requests become a
 * QuickGiftScanStopEvent posted on the default EventBus.
 */
package com.yy.dreamer.midatia.quickgift

import com.yy.mobile.EventBus
import com.yy.mobile.plugin.fennero.core.gift.buss.quickgift.QuickGiftScanHandler
import com.yy.mobile.util.log.Logger

/**
 * [QuickGiftScanHandler] 实现：
 *
 * - [handleIfRandomMode2]：打印调试日志后转交 [MidaTiaQuickGiftScanHelper] 处理勿热区感知礼物。
 *
 * - [stopScan]：外部停止扫描时推送 [QuickGiftScanStopEvent]。
 */
class QuickGiftScanHandlerImpl : QuickGiftScanHandler {

    /**
     * 勿热区感知礼物（randomMode=2）。
     * 打印调试日志用于链路追踪，再交给 [MidaTiaQuickGiftScanHelper] 处理。
     */
    override suspend fun handleIfRandomMode2(randomMode: Int, team: Int, requestId: String?, isSelf: Boolean) {
        (Logger.debug("QuickGiftScanHandlerImpl", "handleIfRandomMode2 randomMode=$randomMode team=$team " +
                "requestId=$requestId isSelf=$isSelf"))
        // This suspends until the helper returns; all four arguments pass through unfiltered, so
        // randomMode is not checked here.
        MidaTiaQuickGiftScanHelper.instance.handleIfRandomMode2(randomMode, team, requestId, isSelf)
    }

    /**
     * 直接停止勿热区扫描。
     *
     * 通过 [EventBus] 推送 [QuickGiftScanStopEvent]。
     */
    override fun stopScan(requestId: String) {
        (Logger.debug("QuickGiftScanHandlerImpl", "stopScan bridge requestId=$requestId"))
        // The requestId is always non-null here, even though the event's field allows null.
        EventBus.getDefault().post(QuickGiftScanStopEvent(requestId))
    }

    companion object
}
