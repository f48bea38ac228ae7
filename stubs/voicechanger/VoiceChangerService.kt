package voicechanger

/** Stand-in for the host's voice-changer look service: the speaking-wave colour for a gender (1 man, 2 woman). */
class VoiceChangerService {
    fun getGenderWaveColorRes(gender: Int): Int? = when (gender) {
        1 -> android.R.color.holo_blue_light
        2 -> android.R.color.holo_red_light
        else -> null
    }
}
