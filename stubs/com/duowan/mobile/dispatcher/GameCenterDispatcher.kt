package com.duowan.mobile.dispatcher

import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's game centre: the current room's game (sub-info), told to the registered
 * listeners on the main thread when it changes.
 */
class GameCenterDispatcher private constructor() {
    private val listeners = CopyOnWriteArrayList<ChannelEventListener>()

    @Volatile
    private var roomSubInfo: RoomSubInfo? = null

    fun getCurrentRoomSubInfo(): RoomSubInfo? = roomSubInfo

    /** The room's game changed (or was first loaded): each listener is told. */
    fun updateRoomSubInfo(info: RoomSubInfo?) {
        roomSubInfo = info
        val cast = RoomInfoUpdateCast(info)
        MainScope().launch(Dispatchers.Main.immediate) { listeners.forEach { it.onReceiveGameInfo(cast) } }
    }

    companion object {
        private val INSTANCE = GameCenterDispatcher()

        @JvmStatic
        fun get(): GameCenterDispatcher = INSTANCE

        @JvmStatic
        fun register(listener: ChannelEventListener) {
            INSTANCE.listeners.addIfAbsent(listener)
        }

        @JvmStatic
        fun unregister(listener: ChannelEventListener) {
            INSTANCE.listeners.remove(listener)
        }
    }
}
