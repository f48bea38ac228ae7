package com.duowan.mobile.dispatcher

import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Part of the game-center dispatcher stand-in: hands a cast to each listener on the main thread. */
internal object GameInfoDelivery {
    private val scope = MainScope()

    @JvmStatic
    fun deliver(listeners: List<ChannelEventListener>, cast: Any) {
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
