package com.yy.dreamer.midatia.quickgift

/**
 * EventBus 事件：收到本频道快捷送礼（randomMode=2、pkQuick）的礼物广播，且接收者位于组战麦位时推送。
 *
 * 关键语义：
 * - **不论是自己送礼还是其他人送礼**，都会推送该事件
 * - [isSelf] 区分是否为自己送出的礼物
 *
 * @param team 接收者所在的方位（1 或 2）
 * @param receiverUid 礼物接收人 uid
 * @param requestId 随机礼物请求 id（RandomGiftRequestId）
 * @param isSelf 是否为"自己送出"的礼物
 */
data class QuickGiftScanHitEvent(
    val team: Int,
    val receiverUid: Long,
    val requestId: String,
    val isSelf: Boolean
)
