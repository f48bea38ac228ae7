package com.yy.dreamer.statisticmonitor.biz.completionrate.sampling

import com.yy.dreamer.statisticmonitor.Sampling

/** Stand-in for the host's sampling of how a KTV room's panel loads (events 1-3). */
class RoomKTVLoadedSampling : Sampling()
