package playerevent

/** Stand-in for the host's KTV player event (its type and two arguments), posted on the bus. */
class PlayerEvent(val type: Int, val arg1: Int, val arg2: Int)
