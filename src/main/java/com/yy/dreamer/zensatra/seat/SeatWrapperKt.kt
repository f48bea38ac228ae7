/*
 * Turns a SeatWrapper's user list into a map from list position to user, skipping null users. A
 * null list yields an empty map.
 */
package com.yy.dreamer.zensatra.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper

fun SeatWrapper.toSeatUserMap(): Map<Int, SeatUser> {
    LogInjectManager.info("Inject_SeatWrapperKt", arrayOf<Any?>("userMap", this))
    val result = mutableMapOf<Int, SeatUser>()
    // Positions are kept rather than renumbered. For example, users [u0, null, u2] become {0=u0,
    // 2=u2}.
    this.users?.forEachIndexed { index, seatUser ->
        if (seatUser != null) {
            result[index] = seatUser
        }
    }
    return result
}
