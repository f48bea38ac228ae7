package roomswitch

/** Stand-in for the host's room-switch keys (read through the host's room switches, VoiceChangerService). */
class EffectSeatInfo {
    object SwitchKeys {
        /** The room's cloud-game switch. */
        @JvmStatic
        fun getZennoRioKey(): String = "zennorio"

        /** The room's "enter the game" switch. */
        @JvmStatic
        fun getEnterGameKey(): String = "enter_game"
    }
}
