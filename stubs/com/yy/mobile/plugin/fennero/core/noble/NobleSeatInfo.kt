package com.yy.mobile.plugin.fennero.core.noble

/** Stand-in for the host's noble-seat state: the width (px) of the room's channel-info block, as last laid out. */
class NobleSeatInfo {
    @Volatile
    var channelInfoWidth: Int = 0
}
