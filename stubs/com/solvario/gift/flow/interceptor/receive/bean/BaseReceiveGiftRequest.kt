package com.solvario.gift.flow.interceptor.receive.bean

import tv.athena.gift.core.giftapi.bean.GiftInfo

/** Stand-in for the gift library's received gift (not served): the gift and how many. */
open class BaseReceiveGiftRequest(val giftInfo: GiftInfo, val giftCount: Int)
