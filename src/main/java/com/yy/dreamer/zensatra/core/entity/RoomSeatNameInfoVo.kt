/*
 * Room seat-name settings: a display flag plus name items keyed by integer.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class RoomSeatNameInfoVo (
    var roomId: Long,
    var gameType: Int,
    var gameSubType: Long,
    var showSeatName: Boolean,
    var seatNameMap: Map<Int, RoomSeatNameItem>
)
