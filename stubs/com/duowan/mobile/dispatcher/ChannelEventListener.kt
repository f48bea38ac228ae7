package com.duowan.mobile.dispatcher

import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast

/** Stand-in for the host's game-centre listener: told the room's game info and its updates. */
interface ChannelEventListener {
    suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast) {
    }

    suspend fun onReceiveGameInfo(resp: GameInfoCast?) {
    }

    fun clearData() {
    }

    fun isIgnoreExpiredData(): Boolean = false
}
