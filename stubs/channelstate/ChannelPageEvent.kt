package channelstate

/**
 * Stand-in for the host's channel-page event, which the host posts when the channel to join does
 * not exist.
 */
class ChannelPageEvent
