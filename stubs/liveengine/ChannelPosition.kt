package liveengine

/** Stand-in for the host media engine's channel address that audio is forwarded to. */
data class ChannelPosition(val sid: Long, val subSid: Long, val topSid: Long)
