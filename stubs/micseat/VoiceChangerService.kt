package micseat

/**
 * Stand-in for the host's mic-seat service: the room's seat queue, whose seat orders the host
 * answers from the room's seat core (set by host/HostServices).
 */
object VoiceChangerService {
    interface ChannelMicQueueManager {
        fun getSeatOrder(uid: Long): Int
    }

    @Volatile
    var micQueueManager: ChannelMicQueueManager? = null

    @JvmStatic
    fun getChannelMicQueueManager(): ChannelMicQueueManager? = micQueueManager
}
