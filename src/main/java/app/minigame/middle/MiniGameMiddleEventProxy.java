/*
 * Forwards three bus events, the mini-game player list, the player states and the seat list, to
 * one MiniGameMiddleWrapperComponent. bindEvent casts its argument and passes it to
 * registerEvents, which sets the target and subscribes each event type to mProjectConsumer. Each
 * event then comes back through projectEventConsume, which picks the component's handler by the
 * event's type.
 */
package app.minigame.middle;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent;
import com.yy.mobile.EventCenter;

import event.MiniSollaTorStateEvent;
import minigameseat.MiniSollaTorChangeEvent;
import roomseat.LivePublishBridge;

public class MiniGameMiddleEventProxy extends EventProxy {

	/**
	 * The player-list, player-state and seat-list events are subscribed once; the first component
	 * passed stays the target.
	 */
	public void registerEvents(MiniGameMiddleWrapperComponent uglyObject) {
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MiniSollaTorChangeEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MiniSollaTorStateEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(LivePublishBridge.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		// The cast runs before the once-only flag is checked, so a target of the wrong type throws
		// a ClassCastException and nothing gets bound.
		registerEvents((MiniGameMiddleWrapperComponent) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		// Events that arrive before the first bind are dropped, because the target is still unset
		// then.
		if (!invoke.get()) {
			return;
		}
		// These are three separate if checks rather than an else-if chain, so each type is tested
		// on its own.
		if (obj instanceof MiniSollaTorChangeEvent) {
			((MiniGameMiddleWrapperComponent) target).onMiniGamePlayerListUpdateEvent((MiniSollaTorChangeEvent) obj);
		}
		if (obj instanceof MiniSollaTorStateEvent) {
			((MiniGameMiddleWrapperComponent) target).onMiniGamePlayerStateUpdateEvent((MiniSollaTorStateEvent) obj);
		}
		if (obj instanceof LivePublishBridge) {
			((MiniGameMiddleWrapperComponent) target).onRoomSeatListUpdateEvent((LivePublishBridge) obj);
		}
	}
}
