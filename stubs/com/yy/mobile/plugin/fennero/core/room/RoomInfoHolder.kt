package com.yy.mobile.plugin.fennero.core.room

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import roominfo.RoomInfoApi
import roomserver.RoomServer

/**
 * Stand-in for the host's holder of the current room: its business room id, channel, owner and
 * managers (from the room server), and the channel's names.
 */
class RoomInfoHolder private constructor() {
    class CurrentChannelInfo(val channelTopName: String, val channelName: String, val templateid: String)

    val bizRoomId: Long get() = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
    val currentTopSid: Long get() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentTopSid ?: 0L
    val currentSubSid: Long get() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L
    val currentTopASid: Long get() = currentTopSid
    val roomOwnerUid: Long get() = RoomServer.room(currentSubSid)?.ownerUid ?: 0L
    val currentRoomLogo: String get() = ""
    val currentChannelInfo: CurrentChannelInfo
        get() = CurrentChannelInfo("$currentTopSid", "$currentSubSid", "")

    /** Whether uid owns or manages the current room. */
    fun isManager(uid: Long): Boolean = RoomServer.room(currentSubSid)?.let { synchronized(RoomServer) { it.isManager(uid) } } == true

    companion object {
        private val INSTANCE = RoomInfoHolder()

        @JvmStatic
        fun getInstance(): RoomInfoHolder = INSTANCE

        @JvmStatic
        fun get(): RoomInfoHolder = INSTANCE
    }
}
