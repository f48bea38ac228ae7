package com.yy.mobile.plugin.fennero.core.freegift

import com.yy.mobile.EventCenter

/**
 * Stand-in for the host's free-gift ("鲜花") service of the room (service look-up): its last state
 * (switch and the top-3 value), cached; each new state is posted as ChannelGetFreeGiftEventArgs.
 */
class ChannelFreeGiftService {
    class FreeGiftInfo(val switch: Boolean, val top3Value: Long)

    @Volatile
    var freeGiftInfo: FreeGiftInfo? = null
        private set

    fun update(switch: Boolean, top3Value: Long) {
        freeGiftInfo = FreeGiftInfo(switch, top3Value)
        EventCenter.getInstance().post(ChannelGetFreeGiftEventArgs(switch, top3Value))
    }
}
