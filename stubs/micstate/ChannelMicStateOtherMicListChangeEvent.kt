package micstate

/** Stand-in for the host's PC-room mic-queue event: the uids on the mic queue, in order. */
class ChannelMicStateOtherMicListChangeEvent(val micUids: List<Long?>)
