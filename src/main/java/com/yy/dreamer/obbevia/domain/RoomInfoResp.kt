/*
 * Wraps a nullable RoomInfoVo as the data payload of a BaseEntity subclass.
 */
package com.yy.dreamer.obbevia.domain

import androidx.annotation.Keep

import com.yy.core.room.protocol.BaseEntity

@Keep
class RoomInfoResp(
    val data: RoomInfoVo?
) : BaseEntity()
