package roomswitchupdate

/** Stand-in for the host's event that the room's switches were updated. */
class GameCardSeatEvent
