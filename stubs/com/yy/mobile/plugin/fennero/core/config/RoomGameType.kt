package com.yy.mobile.plugin.fennero.core.config

/** Stand-in for the host's room game type of a bottom bar (the skill room's). */
class RoomGameType private constructor(val name: String) {
    companion object {
        @JvmStatic
        fun zensaTraType(): RoomGameType = RoomGameType("zensatra")
    }
}
