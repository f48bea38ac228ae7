package channelgift

/** Stand-in for the gift library's (not served) event: the room's gift list (and its extras) arrived. */
class ChannelGiftListEvent
