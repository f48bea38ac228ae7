package com.duowan.mobile.dispatcher.schedule

import android.os.Bundle

/**
 * Stand-in for the host's preload processor of the game-type scheduler: keeps the preload bundle
 * (the next room's handed-over data) that a template restores from saved state or a slide.
 */
class RoomDetailProvider : GameTypeProcessor {
    var preload: Bundle? = null
        private set

    fun restore(bundle: Bundle) {
        preload = Bundle(bundle)
    }
}
