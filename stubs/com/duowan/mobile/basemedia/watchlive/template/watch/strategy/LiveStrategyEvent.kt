package com.duowan.mobile.basemedia.watchlive.template.watch.strategy

/** Stand-in for the host's event that its live strategy (how the room's video is pulled) was decided. */
class LiveStrategyEvent
