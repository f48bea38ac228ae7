package matchinfo

/**
 * Stand-in for the host's PK match info (the plug-in also imports it as match., livematch. and
 * pkmatch.; all point here): the rival anchor and the channel its stream comes from.
 */
data class MatchedInfo(val anchorUid: Long, val sid: Long, val ssid: Long)
