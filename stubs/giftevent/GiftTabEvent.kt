package giftevent

/** Stand-in for the gift panel's event that the panel's first-level tabs are back. */
class GiftTabEvent
