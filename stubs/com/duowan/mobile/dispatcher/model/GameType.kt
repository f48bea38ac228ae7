package com.duowan.mobile.dispatcher.model

/** Stand-in for the host's room game types (value: the type's number on the wire). */
enum class GameType(val value: Int) {
    VOICE_HeartMatch(1)
}
