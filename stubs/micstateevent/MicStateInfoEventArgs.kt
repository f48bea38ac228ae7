package micstateevent

/** Stand-in for the host's channel mic-state event under the deprecated seat button's name for it. */
typealias MicStateInfoEventArgs = micstate.MicStateInfoEventArgs
