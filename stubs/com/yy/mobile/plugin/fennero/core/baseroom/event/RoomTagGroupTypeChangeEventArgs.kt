package com.yy.mobile.plugin.fennero.core.baseroom.event

/** Stand-in for the host's event: the room's tag group (play type) changed. */
class RoomTagGroupTypeChangeEventArgs(val tagGroupType: Int = 0)
