/*
 * Binds the component with bindEvent and subscribes it once to LorleNoRoomSeatCheckedEventArgs.
 * Matching events are then passed to onLorleNoRoomSeatChecked, but only after registration has set
 * the target.
 */
package com.yy.dreamer.obbevia.seat.gamecard;

import lorleno.seat.LorleNoRoomSeatCheckedEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * Forwards seat-checked events from EventCenter to UGCLorleNoGameCardComponent.
 */
public class UGCLorleNoGameCardEventProxy extends EventProxy<UGCLorleNoGameCardComponent> {

    @Override
    public void bindEvent(Object host) {
        registerEvents((UGCLorleNoGameCardComponent) host);
    }

    public void registerEvents(UGCLorleNoGameCardComponent target) {
        // Only the first call succeeds, so the target is set once and the single subscription is
        // kept in the disposable list.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(LorleNoRoomSeatCheckedEventArgs.class, true).subscribe(mProjectConsumer));

        }
    }

    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof LorleNoRoomSeatCheckedEventArgs) {
                target.onLorleNoRoomSeatChecked((LorleNoRoomSeatCheckedEventArgs) event);
            }
        }
    }
}
