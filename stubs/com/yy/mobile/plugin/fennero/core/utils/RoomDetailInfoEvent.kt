package com.yy.mobile.plugin.fennero.core.utils

import channel.ChannelUserInfo
import com.yy.core.channel.ChannelInfo

/** Stand-in for the host's room-detail helpers: a cached user's role and the channel's type. */
object RoomDetailInfoEvent {
    @JvmStatic
    fun getUserType(info: ChannelUserInfo?): Int = info?.role ?: 0

    @JvmStatic
    fun getUserSubType(info: ChannelUserInfo?): Int = 0

    @JvmStatic
    fun getChannelType(info: ChannelInfo?): Int = 0
}
