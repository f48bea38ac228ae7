package followevent

/** Stand-in for the host's event: the user followed (or unfollowed) the room; behavior says which. */
class FollowRoomEvent(val behavior: Int)
