package channel

/** Stand-in for the host's cached channel user: uid and role (0 user, 1 owner, 2 manager). */
data class ChannelUserInfo(val uid: Long, val role: Int)
