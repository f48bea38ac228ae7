/*
 * Keeps seat users' avatar borders in step with cached user decorations: decorateSeatUser fills in
 * the border for each seated user and for the room owner from the decoration cache, and a
 * decorations event only fires the constructor callback. onCreate binds events and onDestroy
 * unbinds them.
 */
package app.roomevents

import decoration.UserDecorationApi
import decoration.UserDecorationsEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.Logger

class SeatUserDecorator(private val onDecorateChanged: () -> Unit) : EventCompat {

    private var eventBinder: EventBinder? = null

    /**
     * Returns an empty string when the API is unavailable, when the uid has no cached list, or
     * when no entry has type 1; otherwise it returns the svgaUrl of the first type-1 entry.
     */
    private fun getAvatarBorderUrl(uid: Long): String {
        val userDecorationApi = DartsApi.getDartsNullable(UserDecorationApi::class.java) ?: return ""
        val decorationList = userDecorationApi.getCacheUserDecorationInfo(uid) ?: return ""
        return decorationList.firstOrNull { it.type == 1 }?.svgaUrl ?: ""
    }


    private fun updateUserAvatarBorder(user: SeatUser): Boolean {
        val avatarUrl = getAvatarBorderUrl(user.uid)
        Logger.info("SeatUserDecorator", "updateUserAvatarBorder ${user.uid} $avatarUrl")
        // An empty lookup still differs from a border that is set, so a user whose cache entry is
        // gone has the border cleared and counts as changed.
        if (avatarUrl != user.avatarBorder) {
            user.avatarBorder = avatarUrl
            return true
        }
        return false
    }

    fun decorateSeatUser(seatWrapper: SeatWrapper): Boolean {
        // Collecting into a set merges users that compare equal, so an owner equal to a seated
        // user is updated only once.
        val users = mutableSetOf<SeatUser>().apply {
            addAll(seatWrapper.users?.filterNotNull()?: emptyList<SeatUser>())
            seatWrapper.roomOwInfo?.let {
                add(it)
            }
        }
        var bAnyChange = false
        users.forEach { user ->
            bAnyChange = bAnyChange or updateUserAvatarBorder(user)
        }
        return bAnyChange
    }

    fun onUpdateUserDecorationsEvent(args: UserDecorationsEvent) {
        Logger.info("SeatUserDecorator", "onUpdateUserDecorationsEvent ${args.decorationData().data.size}")

        // Re-decorating is left to the callback; this method changes no user.
        onDecorateChanged.invoke()
    }

    fun onCreate() {
        Logger.debug("SeatUserDecorator", "onCreate")
        onEventBind()
    }

    fun onDestroy() {
        Logger.debug("SeatUserDecorator", "onDestroy")
        onEventUnBind()
    }

    override fun onEventBind() {
        // The binder is created once and reused when events are bound again after an unbind.
        if (eventBinder == null) {
            eventBinder = RoomEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        eventBinder?.unBindEvent()
    }

    companion object

}
