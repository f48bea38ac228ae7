package com.yy.dreamer.minigame.seat.data.core

import com.yy.core.minigame.MiniGameState

/** The mini-game player states of the current room (SollaTorImpl, mapped in the zensatra Darts proxy). */
interface SollaTorDataSource {
    fun fetchSollaTor(uid: Long)

    fun getCurrentPlayerGameState(uid: Long): MiniGameState

    fun registerSollaTor()

    fun unRegisterSollaTor()
}
