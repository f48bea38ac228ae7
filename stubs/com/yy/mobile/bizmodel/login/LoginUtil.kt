package com.yy.mobile.bizmodel.login

/** Stand-in for the host's log-in helper: whether someone is signed in, and who (LoginUserHolder). */
object LoginUtil {
    @JvmStatic
    fun isLoggedIn(): Boolean = LoginUserHolder.getUid() > 0L

    @JvmStatic
    fun currentUid(): Long = LoginUserHolder.getUid()

    @JvmStatic
    fun getUid(): Long = LoginUserHolder.getUid()
}
