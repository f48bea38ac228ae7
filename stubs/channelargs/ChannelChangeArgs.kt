package channelargs

/**
 * Stand-in for the host's sub-channel change event: the sub channel left and the one entered.
 */
data class ChannelChangeArgs(val oldSubSid: Long, val newSubSid: Long)
