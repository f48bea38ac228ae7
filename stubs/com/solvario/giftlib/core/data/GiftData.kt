package com.solvario.giftlib.core.data

import channelgift.ChannelGiftListEvent
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.yy.mobile.EventCenter

/**
 * Stand-in for the gift library's (not served) gift data of the room (registered with the service
 * look-up): the room's gifts and the extra JSON that comes with the gift list (globalGiftExpand: extra tabs and their
 * gift ids). Each list that arrives is posted as ChannelGiftListEvent.
 */
class GiftData {
    @Volatile
    var globalGiftExpand: String? = null
        private set

    /** The room's gifts as the list brought them. */
    @Volatile
    var gifts: List<GiftShowInfo> = emptyList()
        private set

    fun onGiftListArrived(expand: String?, gifts: List<GiftShowInfo> = emptyList()) {
        globalGiftExpand = expand
        this.gifts = gifts
        EventCenter.getInstance().post(ChannelGiftListEvent())
    }
}
