package com.yy.core.user.bean

/** Stand-in for the host's user info bean (with the user's noble rank). */
data class ZyUserInfo(
    val uid: Long,
    val nick: String = "",
    val yyno: Long = 0L,
    val avatar: String = "",
    val gender: Int = 0,
    val nickExt: String? = null,
    val mediumAvatar: String = "",
    val nobleMsg: NobleMsg = NobleMsg()
) {
    /** The user's noble rank (0: none). */
    data class NobleMsg(val nobleId: Int = 0)
}
