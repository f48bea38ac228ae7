package mediaevent

/** Stand-in for the host media engine's event of who is heard now: each uid with its volume. */
class MediaAudioVolumeEvent(val audioVolumeList: List<AudioVolumeInfo>) {
    class AudioVolumeInfo(val uid: Long, val volume: Int)
}
