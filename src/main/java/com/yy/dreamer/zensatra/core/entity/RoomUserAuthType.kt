package com.yy.dreamer.zensatra.core.entity

/**
 * A user's authentication in the room, as /api/room/auth/get answers it. The auth values are also
 * compared with the manager types of the room's manager list (1 is the room owner).
 */
enum class RoomUserAuthType(val auth: Int) {
    AUTH_NONE(0),
    AUTH_ROOM_OW(1),
    AUTH_CONTRACT(2),
    AUTH_TEMP_ROOM_OW(3);

    companion object {
        /** The type with this auth value, AUTH_NONE for an unknown one. */
        @JvmStatic
        fun fromAuth(auth: Int): RoomUserAuthType = values().firstOrNull { it.auth == auth } ?: AUTH_NONE
    }
}
