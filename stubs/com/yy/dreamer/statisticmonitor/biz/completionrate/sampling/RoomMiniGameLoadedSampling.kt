package com.yy.dreamer.statisticmonitor.biz.completionrate.sampling

import com.yy.dreamer.statisticmonitor.Sampling

/** Stand-in for the host's sampling of how a room's mini game loads (event1 view, event2 game). */
class RoomMiniGameLoadedSampling : Sampling()
