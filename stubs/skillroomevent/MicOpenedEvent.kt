package skillroomevent

/** Stand-in for the host's mic-opened event under the deprecated seat button's name for it. */
typealias MicOpenedEvent = micstate.MicOpenedEvent
