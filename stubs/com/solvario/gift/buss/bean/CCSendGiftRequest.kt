package com.solvario.gift.buss.bean

import com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest
import tv.athena.gift.core.giftapi.bean.GiftInfo

/** Stand-in for the gift library's room gift (not served): a received gift with the room's send data. */
class CCSendGiftRequest(giftInfo: GiftInfo, giftCount: Int, val expand: CCSendGiftExpand?) :
    BaseReceiveGiftRequest(giftInfo, giftCount)
