package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.RoomInfoHolder

/**
 * The compere's own seat requests ("ILantaRenSeatApi"), each answering a RoomInfoHolder.
 */
interface SeatApi {

    suspend fun downFromSeat(): RoomInfoHolder

    suspend fun upToSeat(onlineType: Int): RoomInfoHolder
}
