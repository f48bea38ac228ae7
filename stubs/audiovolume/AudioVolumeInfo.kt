package audiovolume

/** Stand-in for the media engine's volume of one speaking user. */
data class AudioVolumeInfo(val uid: Long, val volume: Int)
