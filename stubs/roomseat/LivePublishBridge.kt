package roomseat

/** Stand-in for the host's event that the room's seat list was updated. */
class LivePublishBridge
