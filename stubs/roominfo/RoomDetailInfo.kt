package roominfo

/** Stand-in for the host's room detail (with the room's tag and its owner). */
class RoomDetailInfo(val roomId: Long, var hasPwd: Boolean = false, val topSid: Long = 0L, val subSid: Long = 0L,
                     val familyId: String? = null, val roomBg: RoomBg? = null, val online: Int = 0,
                     val roomTag: com.yy.mobile.plugin.fennero.core.baseroom.bean.ZWRoomTagInfo? = null,
                     val gameProps: GameProps? = null, val ow: Ow? = null) {
    /** The room's owner. */
    class Ow(val uid: Long)

    /** The room's backgrounds: the zero-seat (host seat) background and its active (animated) one. */
    class RoomBg(val zeroseatUrl: String? = null, val bgZeroseatActiveUrl: String? = null)

    /**
     * The room's game (the PC room's game buttons): its id and name, app status and type
     * (1 and 1: a cloud game), its Android package and whether the room offers entering it.
     */
    class GameProps(val id: Long, val name: String? = null, val appStatus: Int = 0, val type: Int = 0,
                    val androidPackage: String? = null, val showEnterGame: Boolean = false)
}
