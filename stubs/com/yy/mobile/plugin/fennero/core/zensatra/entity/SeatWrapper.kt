package com.yy.mobile.plugin.fennero.core.zensatra.entity

/**
 * Stand-in for the host's seat list (base-room plug-in): users by seat index (null for an empty
 * seat), the room owner and the seat settings.
 */
class SeatWrapper(seatList: List<SeatUser?>? = null) {
    var users: List<SeatUser?>? = seatList
    var roomOwInfo: SeatUser? = null
    var setting: SeatSetting? = null
}

/** Stand-in for the host's seat settings: seat mode, locked seat indexes, badge value type. */
class SeatSetting(
    var seatMode: Int = 1,
    var lockSeats: List<Int>? = null,
    var valueType: Int = 0
)
