package voicechanger

/** Stand-in for the host's event that a user's voice-changer setting changed. */
class VoiceChangerSettingEvent(val uid: Long = 0L)
