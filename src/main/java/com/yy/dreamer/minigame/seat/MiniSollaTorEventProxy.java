/*
 * Forwards three mini-game event types from EventCenter to one MiniGameRoomSeatComponent.
 * bindEvent casts its argument and calls registerEvents, which subscribes all three types to the
 * base class's consumer. projectEventConsume then sends each arriving event to the component's
 * handler for its type.
 */
package com.yy.dreamer.minigame.seat;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

import event.MiniSollaTorStateEvent;
import gameowner.MiniSollaTorOwnerEvent;
import minigameseat.MiniSollaTorChangeEvent;

/**
 * Routes the mini-game player events to the seat strip: the players' states, the room's game
 * (owner) change and the player-list change. The base panel's proxy routes the seat events.
 */
public class MiniSollaTorEventProxy extends EventProxy {

	public void registerEvents(MiniGameRoomSeatComponent uglyObject) {
		// Only the first bind subscribes and sets target; a component passed in a later call is
		// ignored.
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MiniSollaTorStateEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MiniSollaTorOwnerEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MiniSollaTorChangeEvent.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		registerEvents((MiniGameRoomSeatComponent) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		// Events are dropped while invoke is false, such as before registerEvents has run.
		if (!invoke.get()) {
			return;
		}
		if (obj instanceof MiniSollaTorStateEvent) {
			((MiniGameRoomSeatComponent) target).onMiniGamePlayerStateUpdateEvent((MiniSollaTorStateEvent) obj);
		}
		// The owner event goes to the component's state-update handler, an overload that takes
		// MiniSollaTorOwnerEvent.
		if (obj instanceof MiniSollaTorOwnerEvent) {
			((MiniGameRoomSeatComponent) target).onMiniGamePlayerStateUpdateEvent((MiniSollaTorOwnerEvent) obj);
		}
		if (obj instanceof MiniSollaTorChangeEvent) {
			((MiniGameRoomSeatComponent) target).onMiniGamePlayerListUpdateEvent((MiniSollaTorChangeEvent) obj);
		}
	}
}
