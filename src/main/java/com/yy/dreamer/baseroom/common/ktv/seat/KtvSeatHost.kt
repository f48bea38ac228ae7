package com.yy.dreamer.baseroom.common.ktv.seat

import androidx.fragment.app.Fragment

/**
 * A room kind's KTV seats: the seat fragment that KtvSeatContainerComponent places beside the KTV
 * panel, who holds the first mic, who may sing, and whether the signed-in user manages the room.
 */
interface KtvSeatHost {
    fun createSeatFragment(): Fragment

    fun getFirstMicUid(): Long

    fun hasSingerPower(uid: Long): Boolean

    fun meIsManager(): Boolean
}
