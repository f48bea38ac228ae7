package playinfo

/** Stand-in for the host player's stream info: whose stream (the user's uid) it is. */
data class PlayInfo(val uid: Long)
