package micevent

/** Stand-in for the host's open-mic request under the deprecated seat button's name for it. */
typealias RoomOpenMicEventArgs = roomevent.RoomOpenMicEventArgs
