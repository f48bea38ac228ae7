package webgameevent

/** Opens the room's web game panel (WebGameComponent) on the game page at url. */
class WebGameEvent(val url: String)
