package com.duowan.mobile.dispatcher

import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast

/** Stand-in for the host game center's listener: told each game-info cast. */
interface ChannelEventListener {
    suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast)
    suspend fun onReceiveGameInfo(response: GameInfoCast?)
}
