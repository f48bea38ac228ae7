package roomevent

/** Stand-in for the host's mic-state event (whether the local mic is now open). */
class RoomDetailInfoEvent(val open: Boolean)
