package roominfo

/**
 * Stand-in for the host's room-info service (looked up through Darts): the current room's id and
 * its cached detail.
 */
class RoomInfoApi {
    @Volatile
    var roomId: Long = 0L

    @Volatile
    var cachedRoomDetailInfo: RoomDetailInfo? = null
}

/** Stand-in for the host's room detail. */
class RoomDetailInfo(val roomId: Long, val hasPwd: Boolean = false)
