package roomdetail

/**
 * Stand-in for the host's room-detail event, posted when the room's details arrive.
 */
data class RoomDetailInfoEvent2(val topSid: Long, val subSid: Long)
