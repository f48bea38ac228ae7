package com.duowan.mobile.dispatcher

import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host game center's other listener (registered with the dispatcher's static
 * register): told each game-info cast and each room-info update, on the main thread.
 */
interface GameCenterListener {
    suspend fun onReceiveGameInfo(response: GameInfoCast?)
    suspend fun onReceiveGameInfo(broadcast: RoomInfoUpdateCast?)
}

/** Part of the game-center dispatcher stand-in: its GameCenterListeners. */
internal object GameCenterListeners {
    private val scope = MainScope()
    private val listeners = CopyOnWriteArrayList<GameCenterListener>()

    @JvmStatic
    fun add(listener: GameCenterListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun remove(listener: GameCenterListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun deliver(cast: Any) {
        listeners.forEach { listener ->
            scope.launch {
                when (cast) {
                    is GameInfoCast -> listener.onReceiveGameInfo(cast)
                    is RoomInfoUpdateCast -> listener.onReceiveGameInfo(cast)
                }
            }
        }
    }
}
