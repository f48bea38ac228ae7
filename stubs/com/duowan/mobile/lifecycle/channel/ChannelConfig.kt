package com.duowan.mobile.lifecycle.channel

import com.duowan.mobile.dispatcher.model.GameType

/** Stand-in for the host's refresh settings of a channel model: the game types that refresh it. */
data class ChannelConfig(
    val refreshMode: RefreshMode = RefreshMode.PRECISE,
    val freshAuto: Set<GameType> = emptySet(),
)

/** Stand-in for the host's refresh modes. */
enum class RefreshMode {
    PRECISE
}
