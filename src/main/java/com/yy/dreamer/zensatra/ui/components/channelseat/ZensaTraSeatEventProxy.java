/*
 * Passes SeltaLixShowEvent and SeltaLixUpdateDataEvent from the EventCenter to a bound
 * ZensaTraSeatComponent, subscribing both on the first registration only.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat;

import seltalix.SeltaLixShowEvent;
import seltalix.SeltaLixUpdateDataEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class ZensaTraSeatEventProxy extends EventProxy {

	public void registerEvents(ZensaTraSeatComponent uglyObject) {
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SeltaLixShowEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SeltaLixUpdateDataEvent.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		registerEvents((ZensaTraSeatComponent) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		// Before registration invoke is false, so events are ignored. Afterwards each SeltaLix
		// type reaches its own handler through independent checks.
		if (!invoke.get()) {
			return;
		}
		if (obj instanceof SeltaLixShowEvent) {
			((ZensaTraSeatComponent) target).onSeltaLixComponentShowEvent((SeltaLixShowEvent) obj);
		}
		if (obj instanceof SeltaLixUpdateDataEvent) {
			((ZensaTraSeatComponent) target).onSeltaLixComponentUpdateDateEvent((SeltaLixUpdateDataEvent) obj);
		}
	}


}
