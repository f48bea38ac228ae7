package leavechannel

/**
 * Stand-in for the host's channel-left event: the top channel and sub channel that were left.
 */
data class LeaveChannelArgs(val topSid: Long, val subSid: Long) {
    /** The channel's description, as the host's args give it. */
    val channelInfo: String get() = "$topSid/$subSid"
}
