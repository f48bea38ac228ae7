package com.solvario.gift.buss.bean

import channel.ChannelInfoManager
import com.solvario.gift.flow.interceptor.send.bean.BaseSendGiftRequest
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.bizmodel.login.LoginUserHolder

/** Stand-in for the gift library's gift (not served): its id, kind and version. */
class GiftInfo(val giftType: Int, val giftId: Int, val ver: String)

/**
 * Stand-in for the gift library's (not served) room gift send: its receivers, the sender's seat,
 * whether it goes to several, whether the gift may combo, the web page's extra data and the send
 * data that the room fills; or, in the one-tap team gift's form, the gift by id and
 * count with its send data in the current channel.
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
    var giftInfo = GiftInfo(0, gift.id.toInt(), "")
        private set
    val amount: Int get() = giftCount
    var compereUid = 0L
        private set

    constructor(
        sendPos: Int,
        giftInfo: GiftInfo,
        amount: Int,
        receivers: List<CCSendGiftExpand.Receiver>,
        isOneClickRequest: Boolean,
        isQuickSendClick: Boolean,
        compereUid: Long
    ) : this(GiftShowInfo(com.solvario.giftlib.core.bean.GiftInfo(giftInfo.giftId.toLong(), ""), amount), amount, receivers.toMutableList(), sendPos) {
        this.giftInfo = giftInfo
        this.compereUid = compereUid
        val channel = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        expand.sendUid = LoginUserHolder.getUid()
        expand.receivers = receivers
        expand.topSid = channel?.currentTopSid ?: 0L
        expand.subSid = channel?.currentSubSid ?: 0L
    }
}

/** Stand-in for the gift library's received single gift broadcast (not served). */
class CCReceiveSingleGiftBrod(giftInfo: tv.athena.gift.core.giftapi.bean.GiftInfo, giftCount: Int, val expand: CCSendGiftExpand?) :
    com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest(giftInfo, giftCount)

/** Stand-in for the gift library's received multi-user gift broadcast (not served). */
class CCReceiveMultipleGiftBrod(
    giftInfo: tv.athena.gift.core.giftapi.bean.GiftInfo, giftCount: Int, val expand: CCSendGiftExpand?, val event: Event
) : com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest(giftInfo, giftCount) {
    class TargetUser(val uid: Long)
    class MultiGiftInfo(val targetUsers: List<TargetUser>)
    class Event(val multiGiftInfo: MultiGiftInfo)
}
