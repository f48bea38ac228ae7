package seat

/**
 * Stand-in for the host's seat service of the current room (looked up through Darts): whether a
 * user is seated, whether the viewer may manage a user, whether the viewer hosts the room. The
 * host answers it from the room's seat core (host/HostServices registers that).
 */
interface DartsSeatService {
    fun isInSeat(uid: Long): Boolean

    fun hasManagerPower(uid: Long): Boolean

    fun meIsCompere(): Boolean
}
