package com.yy.mobile.plugin.fennero.core.room

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import roominfo.RoomInfoApi

/** Stand-in for the host's holder of the current room: its business room id and channel. */
class RoomInfoHolder private constructor() {
    val bizRoomId: Long get() = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
    val currentTopSid: Long get() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentTopSid ?: 0L
    val currentSubSid: Long get() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L

    companion object {
        private val INSTANCE = RoomInfoHolder()

        @JvmStatic
        fun getInstance(): RoomInfoHolder = INSTANCE
    }
}
