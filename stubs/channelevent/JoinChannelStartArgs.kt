package channelevent

/**
 * Stand-in for the host's join-start event: posted when the host begins joining the top channel
 * and sub channel.
 */
data class JoinChannelStartArgs(val topSid: Long, val subSid: Long)
