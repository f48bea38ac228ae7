package commonevent

/** Stand-in for the host's common room event (no caller reads a payload of it). */
class CommonEvent
