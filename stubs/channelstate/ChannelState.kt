package channelstate

/**
 * Stand-in for the host's channel state of a channel model: the channel (sid, ssid) it is in,
 * 0/0 when none.
 */
data class ChannelState(val sid: Long, val ssid: Long) {
    val isInChannel: Boolean get() = sid != 0L && ssid != 0L
}
