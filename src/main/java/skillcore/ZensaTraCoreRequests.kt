package skillcore

import com.yy.core.room.protocol.BaseEntity

/**
 * The suspend calls of [ZensaTraCore] (a Java interface, whose Continuation methods Kotlin would
 * not take as suspend functions). Each answers with the room server's reply, or throws.
 */
interface ZensaTraCoreRequests {

    /** Sets the seat mode of the current channel. */
    suspend fun updateSeatMode(seatMode: Int): BaseEntity?

    /** Takes uid off the wait list of the current channel. */
    suspend fun removeUserInWaitList(uid: Long): BaseEntity?
}
