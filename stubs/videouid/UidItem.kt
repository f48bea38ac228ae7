package videouid

/** Stand-in for the host watch-live module's slot assignment: uid's stream goes to slot index. */
data class UidItem(val uid: Long, val index: Int)
