package com.yy.core.channel

/** Stand-in for the host's channel info: the top channel and sub channel. */
data class ChannelInfo(val topSid: Long, val subSid: Long)
