package videoevent

/** Stand-in for the host player's event that the first video frame of a stream is seen (on its "FlowRxBus" bus). */
class FirstFrameSeeEvent(val uid: Long = 0L)
