package roomdetail

import roominfo.RoomDetailInfo

/**
 * Stand-in for the host's room-detail event, posted when the details of the entered room arrive.
 */
data class RoomDetailInfoEvent2(val info: RoomDetailInfo?) {
    /** The callers' other name of info. */
    val roomDetailInfo: RoomDetailInfo? get() = info

    /** And its call form (the UGC topic). */
    fun getDetailInfo(): RoomDetailInfo? = info
}
