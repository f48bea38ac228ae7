package com.yy.dreamer.zensatra.live;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 直播控制器接口。定义直播的停止和恢复行为。
 */
public interface LiveController {
    /**
     * 停止直播（异步）。
     */
    @Nullable
    Object stopLive(@NotNull String tag, @NotNull Continuation<? super Unit> continuation);

    /**
     * 恢复直播。
     */
    void resumeLive();
}
