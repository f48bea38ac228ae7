package app.room.utils

import android.os.Bundle

/** Room helpers of the base room. */
object RoomUtils {
    /** The key of the room's tab in the user card's extra. */
    const val KEY_USER_CARD_ROOM_TAB = "key_user_card_room_tab"

    /** What a room's user card opens with: the room's own tab on. */
    @JvmStatic
    fun getUserCardTabExtra(): Bundle = Bundle().apply { putBoolean(KEY_USER_CARD_ROOM_TAB, true) }
}
