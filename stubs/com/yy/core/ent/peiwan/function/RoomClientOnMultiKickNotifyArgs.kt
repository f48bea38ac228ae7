package com.yy.core.ent.peiwan.function

/** Stand-in for the host's event that the user was kicked out of the room (with the reason given). */
class RoomClientOnMultiKickNotifyArgs(val reason: String = "")
