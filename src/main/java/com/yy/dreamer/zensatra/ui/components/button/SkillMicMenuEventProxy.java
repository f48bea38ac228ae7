/*
 * Routes RoomDetailProvider and MicStateInfoEventArgs objects from the EventCenter to a bound
 * SkillMicMenu. bindEvent casts the bound object and registers it, and the first registration
 * subscribes both types. projectEventConsume then hands each matching object to its handler.
 */
package com.yy.dreamer.zensatra.ui.components.button;

import roomdetail.RoomDetailProvider;

import micstate.MicStateInfoEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class SkillMicMenuEventProxy extends EventProxy {

	public void registerEvents(SkillMicMenu uglyObject) {
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(RoomDetailProvider.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MicStateInfoEventArgs.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		registerEvents((SkillMicMenu) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		if (!invoke.get()) {
			return;
		}
		// The checks are separate ifs, not else-if, so an object that is an instance of both types
		// reaches both handlers.
		if (obj instanceof RoomDetailProvider) {
			((SkillMicMenu) target).onZensaTraOwAndManagerListEvent((RoomDetailProvider) obj);
		}
		if (obj instanceof MicStateInfoEventArgs) {
			((SkillMicMenu) target).onMicStateInfoEvent((MicStateInfoEventArgs) obj);
		}
	}


}
