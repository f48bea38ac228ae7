package com.yy.dreamer.seltadex.biz.event

/** Stand-in for the host's seat-emoji panel state event (sent when the mic state changes). */
class ChannelSeltaDexStatusEvent
