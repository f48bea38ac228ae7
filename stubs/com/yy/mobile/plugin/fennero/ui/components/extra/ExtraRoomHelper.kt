package com.yy.mobile.plugin.fennero.ui.components.extra

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi

/** Stand-in for the host's room helper: the top and sub channel that the host is in now (0 outside). */
object ExtraRoomHelper {
    @JvmStatic
    fun channelSid(): Long = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentTopSid ?: 0L

    @JvmStatic
    fun channelSsid(): Long = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L
}
