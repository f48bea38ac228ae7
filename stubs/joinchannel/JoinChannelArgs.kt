package joinchannel

/**
 * Stand-in for the host's channel-joined event: the top channel and sub channel that were joined.
 */
data class JoinChannelArgs(val topSid: Long, val subSid: Long) {
    /** The channel's description, as the host's args give it. */
    val channelInfo: String get() = "$topSid/$subSid"
}
