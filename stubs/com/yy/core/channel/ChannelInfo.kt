package com.yy.core.channel

/** Stand-in for the host's channel info: the top channel and sub channel. */
data class ChannelInfo(@JvmField val topSid: Long, @JvmField val subSid: Long)
