package anchorevent

/** Stand-in for the host's event that an anchor's grade was taken off (info: whose). */
class AnchorBreakOffEvent(val info: Info) {
    class Info(val uid: Long)
}
