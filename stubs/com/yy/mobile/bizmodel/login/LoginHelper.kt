package com.yy.mobile.bizmodel.login

/** Stand-in for the host's login helper, answered from the sign-in holder. */
object LoginHelper {
    @JvmStatic
    fun isLogin(): Boolean = LoginUserHolder.isLogin()

    @JvmStatic
    fun getUserId(): Long = LoginUserHolder.getUid()

    /** The same under the host's other names. */
    @JvmStatic
    fun getUid(): Long = LoginUserHolder.getUid()

    @JvmStatic
    fun getCurrentUid(): Long = LoginUserHolder.getUid()
}
