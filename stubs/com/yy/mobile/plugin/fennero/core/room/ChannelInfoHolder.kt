package com.yy.mobile.plugin.fennero.core.room

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.channel.ChannelInfo
import com.yy.mobile.bizmodel.login.LoginUserHolder
import roomserver.RoomServer

/**
 * Stand-in for the host's channel holder: the current channel and the signed-in user's role in a
 * channel (owner, or admin: a manager that is not the owner), from the room server.
 */
class ChannelInfoHolder private constructor() {
    class ChannelManager {
        fun isChannelOW(topSid: Long, subSid: Long): Boolean =
            RoomServer.room(subSid)?.ownerUid.let { it != null && it == LoginUserHolder.getUid() }

        fun isChannelAdmin(topSid: Long, subSid: Long): Boolean = RoomServer.room(subSid)?.let { room ->
            synchronized(RoomServer) { room.managers[LoginUserHolder.getUid()] == RoomServer.MANAGER_TYPE }
        } == true
    }

    val channelManager = ChannelManager()

    val currentChannelInfo: ChannelInfo
        get() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentChannelInfo ?: ChannelInfo(0L, 0L)

    companion object {
        private val INSTANCE = ChannelInfoHolder()

        @JvmStatic
        fun getInstance(): ChannelInfoHolder = INSTANCE
    }
}
