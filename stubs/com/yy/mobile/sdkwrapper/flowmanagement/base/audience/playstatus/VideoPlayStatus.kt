package com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus

import playinfo.PlayInfo

/**
 * Stand-in for the host media SDK wrapper's audience play states: a stream in the room is loading,
 * plays, or stopped.
 */
enum class VideoPlayStatus {
    LOADING,
    PLAYING,
    STOP
}

/** Stand-in for the host's listener of the audience player's play states (micqueue.ChannelMicQueueManager tells it). */
interface VideoPlayStatusListener {
    fun onPlayStatusChanged(playInfo: PlayInfo?, videoPlayStatus: VideoPlayStatus?)
}
