package com.duowan.mobile.lifecycle.channel

import channelstate.ChannelState

/** Stand-in for the host's channel refresh request: the channel state it was asked in. */
data class ChannelEvent(val state: ChannelState)
