package channelstate

/**
 * Stand-in for the host's channel-state event, which the host posts when a join times out.
 */
class ChannelStateEvent
