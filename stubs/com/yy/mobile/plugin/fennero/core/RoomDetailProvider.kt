package com.yy.mobile.plugin.fennero.core

import android.content.Context
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's room navigation (service look-up): the host opens the room's online-user
 * page; here each request is counted and logged.
 */
class RoomDetailProvider {
    @Volatile
    var onlineUserRequests = 0
        private set

    fun toChannelOnlineUser(context: Context?) {
        onlineUserRequests++
        Logger.info("RoomDetailProvider", "toChannelOnlineUser (the host would open its online-user page)")
    }

    /** The host's "open the game" dialog of the room's game (the PC room's local-game button); here logged. */
    fun showChannelOpenGameComponent(activity: android.app.Activity, fm: androidx.fragment.app.FragmentManager, args: android.os.Bundle?) {
        Logger.info("RoomDetailProvider", "showChannelOpenGameComponent (the host would open its open-game dialog)")
    }
}
