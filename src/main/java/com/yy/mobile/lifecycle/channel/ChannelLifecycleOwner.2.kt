package com.yy.mobile.lifecycle.channel

import event.ChannelEventD

/**
 * A missing channelInfo gives 0, and ssid below does the same.
 */
internal val ChannelEventD.sid
    get() = channelInfo?.topSid ?: 0L

internal val ChannelEventD.ssid
    get() = channelInfo?.subSid ?: 0L
