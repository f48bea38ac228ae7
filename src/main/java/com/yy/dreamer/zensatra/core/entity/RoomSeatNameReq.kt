/*
 * Seat-name settings for one room and game type, with an on/off switch and seat name list.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class RoomSeatNameReq(
    var roomId: Long,
    var gameType: Int,
    var gameSubType: Int,
    var openSeatNameSwitch: Boolean,
    var seatNameList: MutableList<SeatNameEntity>
)
