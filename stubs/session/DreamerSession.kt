package session

import channelstate.EventBus

/**
 * Stand-in for the host's session: it is ready and active while the host is in a channel, whose
 * ids it gives (from the host's channel-state bus).
 */
object DreamerSession {
    @JvmStatic
    fun isReady(): Boolean = EventBus.currentSid != 0L || EventBus.currentSsid != 0L

    @JvmStatic
    fun isActive(): Boolean = isReady()

    @JvmStatic
    fun currentSid(): Long = EventBus.currentSid

    @JvmStatic
    fun currentSsid(): Long = EventBus.currentSsid

    /** Which app hosts the plug-in: the Tieba app, a third-party (union) app; this start is neither. */
    @Volatile
    @JvmStatic
    var tiebaApp: Boolean = false

    @Volatile
    @JvmStatic
    var thirdApp: Boolean = false

    @JvmStatic
    fun isTiebaApp(): Boolean = tiebaApp

    @JvmStatic
    fun isThirdApp(): Boolean = thirdApp

    /** Whether the room is a live inserted in the Tieba app's feed (never in this start). */
    @Volatile
    @JvmStatic
    var tiebaInsertLive: Boolean = false

    @JvmStatic
    fun isTiebaInsertLive(): Boolean = tiebaInsertLive
}
