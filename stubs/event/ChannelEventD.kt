package event

import com.yy.core.channel.ChannelInfo

/**
 * Stand-in for the host's channel event that carries the info of the channel it is about (none
 * when the host has no channel).
 */
open class ChannelEventD(val channelInfo: ChannelInfo?)
