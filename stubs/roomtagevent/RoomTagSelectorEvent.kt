package roomtagevent

/** Stand-in for the host's event that asks for the room-tag selector (the PC room's play choice). */
class RoomTagSelectorEvent
