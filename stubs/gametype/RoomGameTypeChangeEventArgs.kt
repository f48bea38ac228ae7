package gametype

/** Stand-in for the host's event that the room's game type changed (from and to). */
class RoomGameTypeChangeEventArgs(val oldType: Int = 0, val newType: Int = 0)
