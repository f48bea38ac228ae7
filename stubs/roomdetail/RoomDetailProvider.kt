package roomdetail

/** Stand-in for the host's room owner and manager list event: the uids in the room. */
class RoomDetailProvider(val uids: List<Long>)
