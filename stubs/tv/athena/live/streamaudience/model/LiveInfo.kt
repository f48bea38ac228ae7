package tv.athena.live.streamaudience.model

/** Stand-in for the host media SDK's info of one live stream: whose, in which channel, its link type. */
data class LiveInfo(val uid: Long, val sid: Long, val buzInfo: BuzInfo?) {
    data class BuzInfo(val lianmaiType: Int)
}
