package ktvmodel

/** A user as the host's user cache knows them. */
data class SimpleUserInfo(
    val uid: Long,
    val nick: String?,
    val avatar: String?,
    val gender: Int,
    val yyno: Long
)
