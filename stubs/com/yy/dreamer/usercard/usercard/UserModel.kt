package com.yy.dreamer.usercard.usercard

import com.yy.core.user.bean.ZyUserInfo

/** Stand-in for the host user card's user model: the card's user and its listeners. */
class UserModel {
    private val listeners = mutableListOf<AldaVexApi>()
    var user: ZyUserInfo? = null
        private set

    fun addUserListener(listener: AldaVexApi) {
        listeners.add(listener)
        user?.let { listener.onUserChanged(it) }
    }

    fun setUser(info: ZyUserInfo) {
        user = info
        listeners.toList().forEach { it.onUserChanged(info) }
    }
}
