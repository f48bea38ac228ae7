package channelevent

/** Stand-in for the host's event that the room's chat input button was tapped. */
class GameCardRecordEvent
