/*
 * Wraps a nullable RoomSeatSvga payload in data on top of BaseEntity.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
class RoomSeatSvgaConfig : BaseEntity() {
    val data: RoomSeatSvga? = null
}
