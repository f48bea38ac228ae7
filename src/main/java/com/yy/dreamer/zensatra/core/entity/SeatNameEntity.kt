/*
 * Mutable pairing of a seat's order number with its name.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class SeatNameEntity(var seatOrder:Int, var seatName:String)
