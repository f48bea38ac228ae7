package com.yy.dreamer.plugin.liveanchorapi

import micevent.MicEventListener
import roomevent.RoomDetailInfoEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's audio-route service (looked up through Darts): the current audio route
 * and the mic-event listeners, told each mic state change the host's mic reports.
 */
class AudioRouteService {
    @Volatile
    var audioRoute: Int = 0

    private val handlers = CopyOnWriteArrayList<MicEventListener>()

    fun registerMicEventHandler(listener: MicEventListener) {
        if (!handlers.contains(listener)) handlers.add(listener)
    }

    /** The host's mic reports a new state. */
    fun micStateChanged(event: RoomDetailInfoEvent) {
        handlers.forEach { it.onMicState(event) }
    }
}
