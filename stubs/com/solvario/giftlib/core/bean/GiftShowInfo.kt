package com.solvario.giftlib.core.bean

/**
 * Stand-in for the gift library's (not served) gift as a panel shows it: the gift, its count, its
 * kind (GiftType.filterType), the tab's own data (a skill of the team tab) and whether it is a
 * confession gift.
 */
class GiftShowInfo(
    val giftInfo: GiftInfo,
    val count: Int = 1,
    val type: Int = GiftType.GIFT.filterType,
    val data: Any? = null,
    val isConfessionGift: Boolean = false
) {
    val id: Long get() = giftInfo.id
    val countDownStartTime: String? get() = giftInfo.countDownStartTime
}

/**
 * Stand-in for the gift library's gift: id, name, price (in the app's coins; 0 is free) and, for
 * timed gifts, when the countdown began.
 */
class GiftInfo(val id: Long, val name: String, val countDownStartTime: String? = null, val price: Long = 0)
