package com.yy.mobile.plugin.fennero.core.baseroom.event

/** Stand-in for the host's event: the room's tag group type changed from oldType to curType. */
class RoomTagGroupTypeChangeEventArgs(val curType: Int, val oldType: Int)
