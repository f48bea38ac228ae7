/*
 * Pairs a room ID with its integer rank; @Keep keeps it through code shrinking.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class RoomHourRankListInfo(
        val roomId: Long,
        val rank: Int
)
