package leavechannel

/** Stand-in for the host's channel-left event. */
data class LeaveChannelArgs(val topSid: Long, val subSid: Long)
