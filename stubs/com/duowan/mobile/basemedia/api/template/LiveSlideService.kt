package com.duowan.mobile.basemedia.api.template

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's live-slide service (looked up through Darts): keeps the listeners that
 * the room pager tells about the rooms it slides to.
 */
class LiveSlideService {
    val listeners = CopyOnWriteArrayList<SeatComponentListener>()

    fun addLiveSlideListener(listener: SeatComponentListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeLiveSlideListener(listener: SeatComponentListener) {
        listeners.remove(listener)
    }
}
