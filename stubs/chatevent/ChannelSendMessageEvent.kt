package chatevent

/** Stand-in for the host's event that a public-chat message was sent (or refused). */
class ChannelSendMessageEvent(private val sent: Boolean, val text: String) {
    fun isSent(): Boolean = sent
}
