package com.yy.udbauth

import com.yy.mobile.bizmodel.login.LoginUserHolder

/**
 * Stand-in for the host's sign-in SDK: the web token of the signed-in user (none when signed out);
 * the host's sign-in sets it, else one is made for the user.
 */
object AuthSDK {
    @Volatile
    private var token: Pair<Long, String>? = null

    @JvmStatic
    fun setWebToken(uid: Long, webToken: String) {
        token = uid to webToken
    }

    @JvmStatic
    fun getWebToken(): String {
        val uid = LoginUserHolder.getUid()
        if (uid == 0L) return ""
        token?.let { if (it.first == uid) return it.second }
        return "web-$uid"
    }
}
