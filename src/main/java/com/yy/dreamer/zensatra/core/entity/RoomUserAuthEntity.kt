/*
 * Pairs an auth code that defaults to zero with an optional result.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class RoomUserAuthEntity(
    val auth: Int = 0,
    val result: RoomUserAuthRspResult? = null
)
