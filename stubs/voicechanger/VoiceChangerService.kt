package voicechanger

/**
 * Stand-in for the host's voice-changer look service: the speaking-wave colour for a gender (1 man,
 * 2 woman); and, under the same name, the gift library's registry of the room's seat-position
 * providers (the gift effects ask the first one where a receiver sits).
 */
class VoiceChangerService {
    companion object {
        private val providers = java.util.concurrent.CopyOnWriteArrayList<ChannelMicQueueManager>()

        @JvmStatic
        fun addListener(provider: ChannelMicQueueManager) {
            providers.addIfAbsent(provider)
        }

        @JvmStatic
        fun clearListeners() = providers.clear()

        /** The screen position of the seat of a receiver, if a provider knows it. */
        @JvmStatic
        fun seatPositionOf(uid: Long) = providers.firstOrNull()?.let { it.getSeatPositionByOrder(it.getSeatOrder(uid)) }
    }

    fun getGenderWaveColorRes(gender: Int): Int? = when (gender) {
        1 -> android.R.color.holo_blue_light
        2 -> android.R.color.holo_red_light
        else -> null
    }
}
