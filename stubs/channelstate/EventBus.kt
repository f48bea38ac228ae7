package channelstate

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's channel-state bus: holds the channel the host's channel processor is in
 * and tells each registered listener when it changes. A listener registered inside a channel is
 * told that channel at once, as the host's sticky state does.
 */
object EventBus {
    private val listeners = CopyOnWriteArrayList<ChannelEventListener>()

    @Volatile
    var currentSid = 0L
        private set

    @Volatile
    var currentSsid = 0L
        private set

    @JvmStatic
    fun register(listener: ChannelEventListener) {
        if (listeners.addIfAbsent(listener) && (currentSid != 0L || currentSsid != 0L)) {
            listener.onChannelStateChange(currentSid, currentSsid)
        }
    }

    @JvmStatic
    fun unregister(listener: ChannelEventListener) {
        listeners.remove(listener)
    }

    /** The host's channel processor entered (sid, ssid), or left (0, 0). */
    @JvmStatic
    fun onChannelChanged(sid: Long, ssid: Long) {
        currentSid = sid
        currentSsid = ssid
        listeners.forEach { it.onChannelStateChange(sid, ssid) }
    }
}
