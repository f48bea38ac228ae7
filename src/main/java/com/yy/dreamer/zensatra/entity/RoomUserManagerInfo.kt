/*
 * Holds one user's id and type, and whether that user is currently in the live channel.
 */
package com.yy.dreamer.zensatra.entity

import androidx.annotation.Keep
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
@Keep
data class  RoomUserManagerInfo(
        var uid: Long,//用户id
        var type: Int,//用户type
        var inRoom: Boolean //用户是否在开播频道内
)
