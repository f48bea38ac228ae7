/*
 * One seat's order, display name, audited name and status, kept from code shrinking.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class RoomSeatNameItem(
    var seatOrder: Int,
    var seatName: String,
    var auditSeatName: String,
    var status: Int
)
