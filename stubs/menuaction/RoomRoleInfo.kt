package menuaction

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.model.MenuInfo
import roominfo.RoomDetailInfo
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore

/**
 * Stand-in for the host's model of the signed-in user's role in the room and of the room's
 * collect ("收藏") entry: the roles as the room's seat core (Darts) tells them, the room's cached
 * detail, and the collect entry's label from whether the user follows the room.
 */
class RoomRoleInfo {
    private fun core(): ZensaTraCore? = DartsApi.getDartsNullable(ZensaTraCore::class.java)

    fun isOwner(): Boolean = core()?.meIsRoomOw() == true

    fun isAdmin(): Boolean = core()?.meIsManager() == true

    fun isCompere(): Boolean = core()?.meIsCompere() == true

    fun currentRoomData(): RoomDetailInfo? = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo

    fun buildData(room: RoomDetailInfo?): MenuInfo {
        val followed = room != null && DartsApi.getDartsNullable(RoomInfoApi::class.java)?.isFocusRoom == true
        return MenuInfo(if (followed) "已收藏" else "收藏")
    }
}
