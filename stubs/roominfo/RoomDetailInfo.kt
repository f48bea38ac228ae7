package roominfo

/** Stand-in for the host's room detail. */
class RoomDetailInfo(val roomId: Long, val hasPwd: Boolean = false, val topSid: Long = 0L, val subSid: Long = 0L)
