package com.yy.mobile.bizmodel.login

/**
 * Stand-in for the host's login holder: the signed-in uid (0 when signed out). The host signs a
 * user in as the app would.
 */
object LoginUserHolder {
    @Volatile
    private var uid = 0L

    @JvmStatic
    fun getUid(): Long = uid

    @JvmStatic
    fun currentUid(): Long = uid

    @JvmStatic
    fun getUserId(): Long = uid

    @JvmStatic
    fun isLogin(): Boolean = uid > 0

    @JvmStatic
    fun login(uid: Long) {
        this.uid = uid
    }

    @JvmStatic
    fun logout() {
        uid = 0
    }
}
