package channelaction

/**
 * Stand-in for the host's room action requests, posted on the bus for the host's room to carry
 * out: Mic.of(type) asks for its mic-seat action of that type (2: the invite-to-seat panel).
 */
sealed class ChannelActionType {
    class Mic private constructor(val type: Int) : ChannelActionType() {
        companion object {
            @JvmStatic
            fun of(type: Int): Mic = Mic(type)
        }
    }
}
