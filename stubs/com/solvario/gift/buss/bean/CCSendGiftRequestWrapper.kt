package com.solvario.gift.buss.bean

import com.solvario.gift.flow.interceptor.send.bean.BaseSendGiftRequest
import com.solvario.giftlib.core.bean.GiftShowInfo

/**
 * Stand-in for the gift library's (not served) room gift send: its receivers, the sender's seat,
 * whether it goes to several, whether the gift may combo, the web page's extra data and the send
 * data that the room fills.
 */
class CCSendGiftRequestWrapper(
    gift: GiftShowInfo,
    giftCount: Int,
    var receivers: MutableList<CCSendGiftExpand.Receiver>,
    val sendPos: Int,
    val supportCombo: Boolean = true,
    val h5Expand: String = ""
) : BaseSendGiftRequest(gift, giftCount) {
    val isMultiple: Boolean get() = receivers.size > 1
    val expand = CCSendGiftExpand()
}
