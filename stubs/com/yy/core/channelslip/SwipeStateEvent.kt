package com.yy.core.channelslip

/** Stand-in for the host's room-swipe switch event: whether the user may swipe to another room. */
data class SwipeStateEvent(val enable: Boolean)
