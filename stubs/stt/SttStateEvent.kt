package stt

/** Stand-in for the host's room-info change event (speech-to-text switch of the room). */
class SttStateEvent(val translitTextSwitch: Boolean = false, val newRoomInfo: Any? = null)
