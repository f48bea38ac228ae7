package com.yy.mobile.plugin.fennero.core.baseroom.event

/** Stand-in for the host's event that the room's background changed (its active zero-seat url). */
class RoomBackgroundChangeEventArgs(val bgZeroseatActiveUrl: String)
