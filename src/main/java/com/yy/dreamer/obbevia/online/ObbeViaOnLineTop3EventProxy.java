/*
 * Subscribes one ObbeViaOnLineTop3Component to online-list, top-3 and room tag-group change events
 * and forwards each event to its handler. bindEvent casts the target and passes it to
 * subscribeEvents, whose subscriptions feed mProjectConsumer and are kept in
 * mSniperDisposableList. projectEventConsume dispatches by runtime type.
 */
package com.yy.dreamer.obbevia.online;

import onlinetop.OnlineTop3Event;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.core.room.play.OnLineListEvent;
import com.yy.mobile.EventBus;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;

/**
 * Forwards the online list, top-3 and tag-group change events to one ObbeViaOnLineTop3Component.
 */
public class ObbeViaOnLineTop3EventProxy extends EventProxy {

    public ObbeViaOnLineTop3EventProxy() {
    }

    @Override
    public void bindEvent(Object target) {
        this.subscribeEvents((ObbeViaOnLineTop3Component) target);
    }

    public void subscribeEvents(ObbeViaOnLineTop3Component target) {
        // Only the first call wins the compareAndSet, so the target is set and the three
        // subscriptions are made exactly once.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = target;
            this.mSniperDisposableList.add(EventBus.getInstance().observe(OnLineListEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getInstance().observe(OnlineTop3Event.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getInstance().observe(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
        }

    }

    public void projectEventConsume(Object target) {
        // Events are ignored until invoke is set, and each type check is an independent if.
        if (this.invoke.get()) {
            if (target instanceof OnLineListEvent) {
                ((ObbeViaOnLineTop3Component) this.target).onOnLineUserListEvent((OnLineListEvent) target);
            }

            if (target instanceof OnlineTop3Event) {
                ((ObbeViaOnLineTop3Component) this.target).onOnlineTop3Event((OnlineTop3Event) target);
            }

            if (target instanceof RoomTagGroupTypeChangeEventArgs) {
                ((ObbeViaOnLineTop3Component) this.target).onRoomTagGroupTypeChange((RoomTagGroupTypeChangeEventArgs) target);
            }
        }
    }
}
