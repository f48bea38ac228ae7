package com.yy.dreamer.zensatra.live;

import com.yy.dreamer.plugin.liveanchorapi.SeatOpResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 座位管理控制器接口。定义用户上下麦的业务行为。
 */
public interface SeatController {
    /**
     * This is a Kotlin suspend function seen from Java. The Object return is the SeatOpResult or a
     * suspension marker.
     */
    @Nullable
    Object upToSeat(int seatIndex, @NotNull Continuation<? super SeatOpResult> continuation);

    @Nullable
    Object downFromSeat(@NotNull Continuation<? super SeatOpResult> continuation);
}
