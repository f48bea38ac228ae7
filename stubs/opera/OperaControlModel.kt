package opera

/** Stand-in for the host's seat-operation event: uid went up to a seat. */
data class OperaControlModel(val uid: Long)
