package mediaevent

import audiovolume.AudioVolumeInfo

/**
 * Stand-in for the media engine's speaking-volume event: the users heard in the last interval, each
 * uid with its volume (the KTV seats read the list as audioVolumeInfos, the skill seats as
 * audioVolumeList).
 */
class MediaAudioVolumeEvent(val audioVolumeInfos: List<AudioVolumeInfo>) {
    val audioVolumeList: List<AudioVolumeInfo> get() = audioVolumeInfos
}
