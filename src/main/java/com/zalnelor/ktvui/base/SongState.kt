package com.zalnelor.ktvui.base

/** The local player's state for the current song. */
enum class SongState {
    NONE,
    PLAYING,
    PAUSE
}
