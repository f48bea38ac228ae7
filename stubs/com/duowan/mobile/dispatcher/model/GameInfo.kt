package com.duowan.mobile.dispatcher.model

/*
 * Stand-in for the host's game-center casts: the room's game info as the game center sends it on
 * joining (GameInfoCast) and when the room's info changes (RoomInfoUpdateCast), with the room's
 * game (RoomSubInfo) where it has one, and a server
 * result (code 0 = success).
 */

/**
 * The room number, the uid whose game live a UGC live room shows (0 for none), the room's
 * speech-to-text switch, and whether a UGC room's owner seat stays empty without its owner.
 */
data class GameCenterInfo(
    val roomNo: Long,
    val ugcLiveUid: Long = 0L,
    val translitTextSwitch: Boolean = false,
    val isAppendEmptyOw: Boolean = false,
    /** The UGC room's charm ("心动值") and game-section ("游戏段位") switches (null: not told) and the game-centre switch. */
    val charmSwitch: Boolean? = null,
    val lorlenoDanSwitch: Boolean? = null,
    val switchEnabled: Boolean = false
) {
    /** Whether the UGC live room shows a member's game live (its seat grid). */
    val isEnabled: Boolean get() = ugcLiveUid > 0L

    /** The room number under its other name. */
    val roomId: Long get() = roomNo

    /** The speech-to-text switch under its other name. */
    val isTranslateTextSwitch: Boolean get() = translitTextSwitch
}

data class GameInfoCast(val gameCenterInfo: GameCenterInfo? = null, val roomSubInfo: RoomSubInfo? = null)

data class RoomInfo(val roomNo: Long)

data class RoomInfoUpdateCast(val roomInfo: RoomInfo, val roomSubInfo: RoomSubInfo? = null)

data class ResultModel(val code: Int = 0, val message: String? = null)
