package com.solvario.giftlib.core.bean

/** Stand-in for the gift library's (not served) gift as a panel shows it. */
class GiftShowInfo(val giftInfo: GiftInfo, val count: Int = 1)

/** Stand-in for the gift library's gift: id, name and, for timed gifts, when the countdown began. */
class GiftInfo(val id: Long, val name: String, val countDownStartTime: String? = null)
