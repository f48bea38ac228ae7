package com.yy.dreamer.usercard.usercard

import com.yy.core.user.bean.ZyUserInfo

/** Stand-in for the host user card's user listener: told each time the card's user is (re)loaded. */
interface AldaVexApi {
    fun onUserChanged(user: ZyUserInfo)
}
