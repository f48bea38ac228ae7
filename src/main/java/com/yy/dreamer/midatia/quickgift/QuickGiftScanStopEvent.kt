package com.yy.dreamer.midatia.quickgift

/**
 * EventBus 事件：显式请求停止勿热区扫描。
 *
 * 触发场景：
 * - [QuickGiftScanHandlerImpl.stopScan] 的直接桥接
 *
 * @param requestId 要停止的扫描对应的 requestId，可为 null
 */
data class QuickGiftScanStopEvent(
    val requestId: String? = null
)
