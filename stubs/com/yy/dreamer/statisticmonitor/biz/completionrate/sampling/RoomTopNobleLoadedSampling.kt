package com.yy.dreamer.statisticmonitor.biz.completionrate.sampling

import com.yy.dreamer.statisticmonitor.Sampling

/** Stand-in for the host's sampling of how the room's top noble bar loads (its events). */
class RoomTopNobleLoadedSampling : Sampling()
