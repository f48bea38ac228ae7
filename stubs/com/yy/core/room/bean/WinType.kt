package com.yy.core.room.bean

/** Stand-in for the host's in-room web window kinds. */
enum class WinType(val type: Int) {
    Full(0), Center(1), Bottom(2), HalfBottom(3)
}
