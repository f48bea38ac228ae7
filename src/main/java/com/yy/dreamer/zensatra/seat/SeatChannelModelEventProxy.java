/*
 * Forwards SkillMenuRoomEventArgs from the EventCenter to the onLoginSuccess method of a bound
 * SeatChannelModel. Binding subscribes once, and events are dropped until then.
 */
package com.yy.dreamer.zensatra.seat;

import loginevent.SkillMenuRoomEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class SeatChannelModelEventProxy extends EventProxy {

	public void registerEvents(SeatChannelModel uglyObject) {
		// compareAndSet lets only the first bind store the target and subscribe, so binding again
		// cannot add duplicate subscriptions.
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SkillMenuRoomEventArgs.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		registerEvents((SeatChannelModel) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		if (!invoke.get()) {
			return;
		}
		if (obj instanceof SkillMenuRoomEventArgs) {
			((SeatChannelModel) target).onLoginSuccess((SkillMenuRoomEventArgs) obj);
		}
	}


}
