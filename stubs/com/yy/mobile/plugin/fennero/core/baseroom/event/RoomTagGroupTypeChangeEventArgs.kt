package com.yy.mobile.plugin.fennero.core.baseroom.event

/** Stand-in for the host's event that the room's tag group changed. */
class RoomTagGroupTypeChangeEventArgs
