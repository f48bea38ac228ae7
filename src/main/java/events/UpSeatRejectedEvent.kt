package events

/**
 * Posted when the room server rejects an up-seat request with result 1015 (the seat is locked).
 */
class UpSeatRejectedEvent
