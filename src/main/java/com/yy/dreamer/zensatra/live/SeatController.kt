/*
 * Suspending seat operations: upToSeat takes a seat index; both answer a SeatOpResult.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.SeatOpResult

/**
 * 座位管理控制器接口。定义用户上下麦的业务行为。
 */
interface SeatController {
    suspend fun upToSeat(seatIndex: Int): SeatOpResult

    suspend fun downFromSeat(): SeatOpResult
}
