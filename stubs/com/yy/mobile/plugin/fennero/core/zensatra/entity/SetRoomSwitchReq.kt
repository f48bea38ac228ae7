package com.yy.mobile.plugin.fennero.core.zensatra.entity

/** Stand-in for the host's request body that sets one of a room's switches ("1" on, "0" off). */
data class SetRoomSwitchReq(val roomId: Long, val switchKey: String, val switchValue: String)
