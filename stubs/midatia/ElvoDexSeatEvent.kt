package midatia

/** Stand-in for the host's event that the room's MidaTia PK status changed. */
class ElvoDexSeatEvent()
