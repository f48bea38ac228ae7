/*
 * Response entity holding a nullable list of room user entries; toString appends the base entity's
 * own text.
 */
package com.yy.dreamer.zensatra.entity

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
@Keep
class RoomOwAndManagerListRsp(
    var data: List<RoomUserManagerInfo>?
) :BaseEntity(){
    override fun toString(): String {
        return "RoomOwAndManagerListRsp(data=$data) ${super.toString()}"
    }
}
