package mediaevent

import audiovolume.AudioVolumeInfo

/** Stand-in for the media engine's speaking-volume event: the users heard in the last interval. */
class MediaAudioVolumeEvent(val audioVolumeInfos: List<AudioVolumeInfo>)
