package com.yy.core.home.bean

/** Stand-in for the host's seated-user summary handed over between rooms: the uid and its seat. */
class UserInSeatInfo(val uid: Long = 0, val seat: Int = 0)
