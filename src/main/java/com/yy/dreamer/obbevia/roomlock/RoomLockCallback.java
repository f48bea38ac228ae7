/*
 * Callbacks to reset, to unlock, or to lock with a non-null password.
 */
package com.yy.dreamer.obbevia.roomlock;

import org.jetbrains.annotations.NotNull;

public interface RoomLockCallback {
	
	void toReset();
	
	void toUnlock();
	
	void toLockUgc(@NotNull String password);
}
