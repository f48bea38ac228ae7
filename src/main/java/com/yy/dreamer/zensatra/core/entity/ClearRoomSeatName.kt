/*
 * Carries a room id together with its game type and subtype.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class ClearRoomSeatName(var roomId:Long, var gameType:Int, var gameSubType:Int)
