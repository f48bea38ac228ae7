package com.yy.core.home.bean

/**
 * Stand-in for the host's seated-user summary handed over between rooms: the user (uid, avatar,
 * nick, gender) and its seat.
 */
class UserInSeatInfo(
    val uid: Long = 0,
    val avatar: String? = null,
    val nick: String? = null,
    val gender: Int = 0,
    val seat: Int = 0
)
