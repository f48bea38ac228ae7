package event

/** Posted when the compere's greet list has been loaded anew. */
class GreetListChangedEvent
