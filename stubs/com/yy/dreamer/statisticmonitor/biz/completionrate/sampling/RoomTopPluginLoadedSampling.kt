package com.yy.dreamer.statisticmonitor.biz.completionrate.sampling

import com.yy.dreamer.statisticmonitor.Sampling

/** Stand-in for the host's sampling of how the room's top plug-in loads (its events). */
class RoomTopPluginLoadedSampling : Sampling()
