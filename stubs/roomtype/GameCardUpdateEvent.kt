package roomtype

/** Stand-in for the host's event that the room's game type or plug-in type changed. */
class GameCardUpdateEvent
