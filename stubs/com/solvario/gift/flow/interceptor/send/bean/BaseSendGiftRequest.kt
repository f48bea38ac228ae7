package com.solvario.gift.flow.interceptor.send.bean

import com.solvario.giftlib.core.bean.GiftShowInfo

/** Stand-in for the gift library's (not served) gift send: the gift and how many of it. */
open class BaseSendGiftRequest(val gift: GiftShowInfo, val giftCount: Int)
