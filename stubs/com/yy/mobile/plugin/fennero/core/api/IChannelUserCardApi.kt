package com.yy.mobile.plugin.fennero.core.api

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.yy.dreamer.usercard.biz.ElvoDexChannelUserCard

/**
 * Stand-in for the host's room user-card API (registered with CoreApiManager): the room registers
 * its card class, and show opens that card for a user.
 */
class IChannelUserCardApi {
    @Volatile
    var cardClass: Class<out ElvoDexChannelUserCard> = ElvoDexChannelUserCard::class.java
        private set

    fun setZensaTraUserCard(cls: Class<out ElvoDexChannelUserCard>) {
        cardClass = cls
    }

    @JvmOverloads
    fun show(context: Context, fragmentManager: FragmentManager, uid: Long, showQuadeLio: Boolean,
             tabExtra: Bundle?, extra: Bundle? = null) {
        val card = cardClass.getDeclaredConstructor().newInstance()
        card.userId = uid
        card.arguments = Bundle().apply {
            putBoolean("showQuadeLio", showQuadeLio)
            tabExtra?.let { putAll(it) }
            extra?.let { putAll(it) }
        }
        card.show(fragmentManager, TAG)
    }

    companion object {
        const val TAG = "channel_user_card"
    }
}
