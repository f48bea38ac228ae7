package seatevent

/** Stand-in for the host's event: a seat feature of the room (such as the boss seat) changed. */
class GameCardSeatEvent
