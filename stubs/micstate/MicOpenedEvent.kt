package micstate

/** Stand-in for the host's event that the local user's mic opened. */
class MicOpenedEvent
