/*
 * Room lock operations: lock with a password, unlock, reset.
 */
package com.yy.dreamer.obbevia.roomlock;

import org.jetbrains.annotations.NotNull;

public interface RoomLockActions {
    void toLockUgc(@NotNull String password);

    // 解锁
    void toUnlock();

    void toReset();
}
