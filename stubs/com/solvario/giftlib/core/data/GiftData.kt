package com.solvario.giftlib.core.data

import channelgift.ChannelGiftListEvent
import com.yy.mobile.EventCenter

/**
 * Stand-in for the gift library's (not served) gift data of the room (registered with the service
 * look-up): the extra JSON that comes with the gift list (globalGiftExpand: extra tabs and their
 * gift ids). Each list that arrives is posted as ChannelGiftListEvent.
 */
class GiftData {
    @Volatile
    var globalGiftExpand: String? = null
        private set

    fun onGiftListArrived(expand: String?) {
        globalGiftExpand = expand
        EventCenter.getInstance().post(ChannelGiftListEvent())
    }
}
