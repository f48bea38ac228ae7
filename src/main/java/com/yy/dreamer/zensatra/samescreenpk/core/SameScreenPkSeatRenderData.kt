/*
 * Groups seat users keyed by Int, the self host's seat user and both host infos; every field
 * defaults to an empty map or null.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import pkapi.HostInfo
import java.util.concurrent.ConcurrentHashMap

data class SameScreenPkSeatRenderData(
    val seatInfoMap: ConcurrentHashMap<Int, SeatUser> = ConcurrentHashMap(),
    val selfHostSeatUser: SeatUser? = null,
    val selfHost: HostInfo? = null,
    val rivalHost: HostInfo? = null
)
