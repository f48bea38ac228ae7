package channelevent

/** Stand-in for the host's event that the room's channel-info block was laid out at this width (px). */
class ChannelInfoWidthEvent(val width: Int)
