package com.duowan.mobile.dispatcher.model

/**
 * Stand-in for the host's game-centre room sub-info: the room's game (gameId) and where it runs
 * (gameSp: 1 the mini-game engine, others a web game); for a UGC room its type tag (title, border
 * colours, fill colour, icon).
 */
data class RoomSubInfo(
    val gameId: Int = 0,
    val gameSp: Int = 0,
    val title: String? = null,
    val colors: List<String>? = null,
    val bgColor: String? = null,
    val iconUrl: String? = null
)
