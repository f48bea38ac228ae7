/*
 * Response that carries optional seat-name settings alongside the inherited result and message.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
class RoomMicNameResp(
) : BaseEntity() {
    /**
     * Null until assigned; toString then prints data=null.
     */
    var data: RoomSeatNameInfoVo? = null

    override fun toString(): String {
        return "RoomMicNameResp(result=${super.result} msg=${super.msg} data=$data)"
    }

}
