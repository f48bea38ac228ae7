package channelevent

/** Stand-in for the host's request to start the room's cloud game. */
class LiveModeSwitcher
