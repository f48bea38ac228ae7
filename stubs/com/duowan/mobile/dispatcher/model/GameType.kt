package com.duowan.mobile.dispatcher.model

/** Stand-in for the host's voice-room game types (LayoutConfig.gameType is the value). */
enum class GameType(val value: Int) {
    NONE(0),
    VOICE_Pk(1),
    VOICE_MidaTia(2),
    VOICE_HeartMatch(3)
}
