package channelargs

/** Stand-in for the host's event for joining the channel the user is already in. */
data class JoinSameChannelArgs(val topSid: Long, val subSid: Long)
