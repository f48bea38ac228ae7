package roominfo

/** Stand-in for the host's room detail. */
class RoomDetailInfo(val roomId: Long, var hasPwd: Boolean = false, val topSid: Long = 0L, val subSid: Long = 0L,
                     val familyId: String? = null, val roomBg: RoomBg? = null, val online: Int = 0) {
    /** The room's backgrounds: the zero-seat (host seat) background and its active (animated) one. */
    class RoomBg(val zeroseatUrl: String? = null, val bgZeroseatActiveUrl: String? = null)
}
