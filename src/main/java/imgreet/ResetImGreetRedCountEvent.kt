package imgreet

/** Posted when the greet messages have been read, so the greet button's red count goes to 0. */
class ResetImGreetRedCountEvent
