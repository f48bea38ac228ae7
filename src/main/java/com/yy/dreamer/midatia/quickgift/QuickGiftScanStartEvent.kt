package com.yy.dreamer.midatia.quickgift

/**
 * 事件：勿热区扫描开始。
 *
 * @param team 扫描对应的方位
 * @param requestId 随机礼物请求 id（RandomGiftRequestId）
 */
data class QuickGiftScanStartEvent(
    val team: Int,
    val requestId: String
)
