package com.yy.dreamer.zensatra.live;

import com.yy.dreamer.plugin.liveanchorapi.RoomInfoHolder;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Kotlin suspend functions as seen from Java. Each returns either the RoomInfoHolder result or the
 * coroutine suspension marker, so the return type is Object.
 */
public interface SeatApi {

    @Nullable
    Object downFromSeat(@NotNull Continuation<? super RoomInfoHolder> continuation);

    @Nullable
    Object upToSeat(int i, @NotNull Continuation<? super RoomInfoHolder> continuation);
}
