package com.yy.core.user.bean

/** Stand-in for the host's user info bean. */
data class ZyUserInfo(
    val uid: Long,
    val nick: String = "",
    val yyno: Long = 0L,
    val avatar: String = "",
    val gender: Int = 0,
    val nickExt: String? = null,
    val mediumAvatar: String = ""
)
