package com.yy.dreamer.zensatra.seat

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper

/**
 * Pairs a data-source level with a seat snapshot that may be null.
 */
data class SeatInfo(val level: Int, val seatWrapper: SeatWrapper?)
