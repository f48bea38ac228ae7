package com.duowan.mobile.dispatcher.model

/** Stand-in for the host's game-type helper: whether a voice room's game type is one the host knows. */
object GameTypeHelper {
    @JvmStatic
    fun isSupportedGame(gameType: Int): Boolean = GameType.values().any { it.value == gameType }
}
