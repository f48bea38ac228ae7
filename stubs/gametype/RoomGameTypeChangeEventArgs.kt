package gametype

/** Stand-in for the host's event that the room's game type changed. */
class RoomGameTypeChangeEventArgs
