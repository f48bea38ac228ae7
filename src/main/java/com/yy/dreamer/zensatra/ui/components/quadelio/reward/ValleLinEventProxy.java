/*
 * Links a ZensaTraRewardComponent to RoomGameTypeChangeEventArgs from EventCenter. bindEvent casts
 * the object and calls attach. Only on its first call, attach sets the invoke flag, stores the
 * component and keeps the single subscription in mSniperDisposableList. projectEventConsume then
 * hands matching events to the component.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio.reward;

import gametype.RoomGameTypeChangeEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class ValleLinEventProxy extends EventProxy {
    public void attach(ZensaTraRewardComponent target) {
        // A second attach returns here, leaving the first target and subscription in place.
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(RoomGameTypeChangeEventArgs.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        attach((ZensaTraRewardComponent) obj);
    }

    /**
     * Events arriving before attach are dropped; a RoomGameTypeChangeEventArgs is passed to
     * onRoomGameTypeChangeEventArgs.
     */
    public void projectEventConsume(Object event) {
        if (!invoke.get()) {
            return;
        }
        if (event instanceof RoomGameTypeChangeEventArgs) {
            ((ZensaTraRewardComponent) target).onRoomGameTypeChangeEventArgs((RoomGameTypeChangeEventArgs) event);
        }
    }
}
