package roomseat

/**
 * Stand-in for the host's seat-user event: the user asked, from the host's seat menu, about the
 * seat of the given order (counted from 1, as the room server counts seats): its seat name in a
 * UGC room, its game level in a team-up room.
 */
class RoomSeatUserEvent(val position: Int)
