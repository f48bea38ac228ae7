package com.yy.core.minigame

/** Stand-in for the host's mini-game player state. */
enum class MiniGameState {
    NONE, IDLE, PREPARING, PLAYING
}
