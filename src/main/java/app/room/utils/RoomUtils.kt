package app.room.utils

import android.os.Bundle

/** Room helpers of the seat components. */
object RoomUtils {
    /**
     * The tab extra handed to the user card opened from a seat: none, so the card opens on its
     * first tab.
     */
    @JvmStatic
    fun getUserCardTabExtra(): Bundle? = null
}
