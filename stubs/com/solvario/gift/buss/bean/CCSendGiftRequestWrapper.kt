package com.solvario.gift.buss.bean

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.bizmodel.login.LoginUserHolder

/** Stand-in for the gift library's gift (not served, issue 12): its id, kind and version. */
class GiftInfo(val giftType: Int, val giftId: Int, val ver: String)

/**
 * Stand-in for the gift library's send request (not served, issue 12): the gift, how many, to whom,
 * from which seat, and its send data (expand) in the current channel.
 */
class CCSendGiftRequestWrapper(
    val sendPos: Int,
    val giftInfo: GiftInfo,
    val amount: Int,
    val receivers: List<CCSendGiftExpand.Receiver>,
    val isOneClickRequest: Boolean,
    val isQuickSendClick: Boolean,
    val compereUid: Long
) {
    val expand: CCSendGiftExpand = DartsApi.getDartsNullable(ChannelInfoManager::class.java).let {
        CCSendGiftExpand(LoginUserHolder.getUid(), receivers, it?.currentTopSid ?: 0L, it?.currentSubSid ?: 0L)
    }
}

/** Stand-in for the gift library's received single gift broadcast (not served, issue 12). */
class CCReceiveSingleGiftBrod(giftInfo: tv.athena.gift.core.giftapi.bean.GiftInfo, giftCount: Int, val expand: CCSendGiftExpand?) :
    com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest(giftInfo, giftCount)

/** Stand-in for the gift library's received multi-user gift broadcast (not served, issue 12). */
class CCReceiveMultipleGiftBrod(
    giftInfo: tv.athena.gift.core.giftapi.bean.GiftInfo, giftCount: Int, val expand: CCSendGiftExpand?, val event: Event
) : com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest(giftInfo, giftCount) {
    class TargetUser(val uid: Long)
    class MultiGiftInfo(val targetUsers: List<TargetUser>)
    class Event(val multiGiftInfo: MultiGiftInfo)
}
