package skillroomevents

/** Stand-in for the host's event that the skill room's seat positions were published to the seat core. */
class SeatPositionUpdateEvent()
