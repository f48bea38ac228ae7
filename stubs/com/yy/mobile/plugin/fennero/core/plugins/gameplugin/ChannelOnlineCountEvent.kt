package com.yy.mobile.plugin.fennero.core.plugins.gameplugin

import android.os.Handler
import android.os.Looper
import com.yy.mobile.EventCenter
import gamecardstate.GameCardResultEvent

/**
 * Stand-in for the host's game-card core (looked up through ServiceLocator): whether the room
 * offers the send-card entry, and the send state. A sent card starts the cool-down, which counts
 * down one second at a time on the main thread, posting each state on the bus until a card may be
 * sent again.
 */
class ChannelOnlineCountEvent {
    /** The room's send-card switch (the host reads it from the room's game config). */
    @Volatile
    var sendGameCardSwitch = true

    private val main = Handler(Looper.getMainLooper())
    private var state = GameCardResultEvent(true)

    fun canShowSendGameCardSwitch(): Boolean = sendGameCardSwitch

    fun getSendGameCardState(): GameCardResultEvent? = state

    /** A card was sent: no other may be sent for the next [seconds] seconds. */
    fun onGameCardSent(seconds: Int) {
        main.removeCallbacksAndMessages(null)
        tick(seconds)
    }

    private fun tick(left: Int) {
        state = GameCardResultEvent(left <= 0, maxOf(left, 0))
        EventCenter.getDefault().post(state)
        if (left > 0) main.postDelayed({ tick(left - 1) }, 1_000L)
    }
}
