package micevent

/** Stand-in for the host's event that asks the mic and gift parts to reload the user's privileges. */
class MicRequestType
