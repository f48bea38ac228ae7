package com.duowan.mobile.dispatcher.model

/** Stand-in for the host's voice-room layouts: eight seats with voice only, or with the compere's video. */
enum class RoomLayout(val id: Int) {
    LAYOUT_1_8_AUDIO(1),
    LAYOUT_1_8_VIDEO(2);

    companion object {
        @JvmStatic
        fun fromId(id: Int): RoomLayout? = values().firstOrNull { it.id == id }
    }
}
