package com.duowan.mobile.dispatcher.model

/**
 * Stand-in for the host's room layout config that the template dispatches on: the room type, the
 * display type that the host derives for it, whether the room is a UGC room, and its layout id
 * (RoomLayout: a voice room's audio or video layout), game type and PK mode. Equal configs are the
 * same cache key.
 */
data class LayoutConfig @JvmOverloads constructor(
    val roomType: Int,
    val displayType: RoomDisplayType,
    @get:JvmName("isUGC") val isUGC: Boolean,
    val layoutId: Int = 0,
    val gameType: Int = 0,
    val pkMode: Int = 0
) {
    /** The room's speech-to-text switch (1 on), as the layout config handed to a room carries it. */
    var translitTextSwitch: Int = 0

    /** The game's sub type (the seat-name requests carry it; 0 when none). */
    var gameSubType: Int = 0

    /** The layout of layoutId, or null for another id. */
    val layout: RoomLayout? get() = RoomLayout.fromId(layoutId)
}
