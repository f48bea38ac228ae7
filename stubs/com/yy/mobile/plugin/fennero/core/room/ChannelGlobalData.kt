package com.yy.mobile.plugin.fennero.core.room

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import roominfo.RoomInfoApi

/** Stand-in for the host's global channel data: the current room's id and channels (from its room info and channel). */
object ChannelGlobalData {
    class RoomInfo(val bizRoomId: Long, val currentTopSid: Long, val currentSubSid: Long)

    @JvmStatic
    fun roomInfo(): RoomInfo {
        val channel = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        return RoomInfo(DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L,
            channel?.currentTopSid ?: 0L, channel?.currentSubSid ?: 0L)
    }
}
