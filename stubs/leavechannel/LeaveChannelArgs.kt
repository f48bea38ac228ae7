package leavechannel

/**
 * Stand-in for the host's channel-left event: posted when the host leaves the current channel.
 */
class LeaveChannelArgs
