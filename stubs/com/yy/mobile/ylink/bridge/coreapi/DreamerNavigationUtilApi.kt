package com.yy.mobile.ylink.bridge.coreapi

import android.content.Context
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's navigation service (registered with the service look-up): the host's
 * log-in page can't be shown here, so a request for it is counted and logged.
 */
open class DreamerNavigationUtilApi {
    @Volatile
    var loginRequests = 0
        private set

    /** The users whose IM chat the host was asked to open, in order (the chat can't be shown here). */
    val chatRequests = mutableListOf<Long>()

    open fun toPersonChatDialog(context: Context?, uid: Long, from: Int) {
        chatRequests += uid
        Logger.info("DreamerNavigationUtilApi", "toPersonChatDialog uid=$uid from=$from")
    }

    open fun toLogin(context: Context?, isFromChannel: Boolean, forceLogin: Boolean) {
        loginRequests++
        Logger.info("DreamerNavigationUtilApi", "toLogin fromChannel=$isFromChannel force=$forceLogin")
    }
}
