package channelstate

/**
 * Stand-in for the host's channel-state listener: told the channel the host is in (0, 0 when it
 * has none) whenever that changes.
 */
interface ChannelEventListener {
    fun onChannelStateChange(sid: Long, ssid: Long)
}
