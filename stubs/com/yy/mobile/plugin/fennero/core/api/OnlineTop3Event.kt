package com.yy.mobile.plugin.fennero.core.api

import androidx.fragment.app.FragmentActivity
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's online top-3 registry: each room kind (key) registers the provider that
 * opens a user's card when the top-3 bar or online list is tapped; the host asks for it by key.
 */
object OnlineTop3Event {
    /** Opens the card of uid over activity, as the room kind's card looks. */
    interface UserCardProvider {
        fun showUserCard(activity: FragmentActivity, uid: Long)
    }

    private val providers = ConcurrentHashMap<String, UserCardProvider>()

    @JvmStatic
    fun register(key: String, provider: UserCardProvider) {
        providers[key] = provider
    }

    /** The host's side: the provider registered under key, or null. */
    @JvmStatic
    fun provider(key: String): UserCardProvider? = providers[key]
}
