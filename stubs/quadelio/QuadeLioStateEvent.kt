package quadelio

/**
 * Stand-in for the host's event that a gift button was tapped (the gift panel opens): the user it
 * is for (0: none chosen) and where it was tapped (0 the room's button, 1 the user card, 2 the old
 * user card).
 */
class QuadeLioStateEvent(val target: Long = 0L, val type: Int = 0)
