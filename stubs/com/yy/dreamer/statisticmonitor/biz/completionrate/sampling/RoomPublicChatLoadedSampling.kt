package com.yy.dreamer.statisticmonitor.biz.completionrate.sampling

import com.yy.dreamer.statisticmonitor.Sampling

/** Stand-in for the host's sampling of how a room's public chat loads. */
class RoomPublicChatLoadedSampling : Sampling()
