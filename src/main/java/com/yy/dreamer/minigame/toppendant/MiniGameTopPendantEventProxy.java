/*
 * Forwards MiniGameTopPendantEvent from EventCenter to the top-pendant component that bindEvent
 * receives, through projectEventConsume.
 */
package com.yy.dreamer.minigame.toppendant;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.ui.components.toppendant.MiniGameTopPendantEvent;

public class MiniGameTopPendantEventProxy extends EventProxy {

	/** The pendant-side event is subscribed once; the first component passed stays the target. */
	public void registerEvents(MiniGameRoomTopPendantComponent uglyObject) {
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MiniGameTopPendantEvent.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		registerEvents((MiniGameRoomTopPendantComponent) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		// Nothing is forwarded while invoke is false, such as before registerEvents has run.
		if (!invoke.get()) {
			return;
		}
		// Events of any other type are ignored.
		if (obj instanceof MiniGameTopPendantEvent) {
			((MiniGameRoomTopPendantComponent) target).onTopPendantShowEvent((MiniGameTopPendantEvent) obj);
		}
	}
}
