package com.yy.mobile.plugin.fennero.core.api

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.yy.dreamer.usercard.biz.ElvoDexChannelUserCard

/**
 * Stand-in for the host's room user-card service (registered by host/HostServices as
 * IChannelUserCardApi): the room registers its card class, and show opens that card for a user.
 */
class ChannelUserCardApi : IChannelUserCardApi {
    @Volatile
    var cardClass: Class<out ElvoDexChannelUserCard> = ElvoDexChannelUserCard::class.java
        private set

    override fun setZensaTraUserCard(cls: Class<out ElvoDexChannelUserCard>) {
        cardClass = cls
    }

    override fun show(activity: Context, fragmentManager: FragmentManager, uid: Long, fromSeat: Boolean,
                      tabExtra: Bundle?, extra: Bundle?) {
        val card = cardClass.getDeclaredConstructor().newInstance()
        card.userId = uid
        card.arguments = Bundle().apply {
            putBoolean("fromSeat", fromSeat)
            tabExtra?.let { putAll(it) }
            extra?.let { putAll(it) }
        }
        card.show(fragmentManager, TAG)
    }

    companion object {
        const val TAG = "channel_user_card"
    }
}
