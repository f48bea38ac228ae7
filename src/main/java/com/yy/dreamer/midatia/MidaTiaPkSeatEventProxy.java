/*
 * Connects a MidaTiaPkSeatComponent to five EventCenter event types and forwards each event to the
 * matching handler on that component. bindEvent casts its argument and calls attach. On its first
 * call, attach sets the invoke flag, stores the target and keeps one subscription per event type
 * in mSniperDisposableList, all feeding mProjectConsumer. projectEventConsume does nothing until
 * that flag is set, then tests the event's runtime type and calls the handler with the cast event.
 */
package com.yy.dreamer.midatia;

import teamfightevent.MidaTiaPkContributorRankListChangeArgsV2;
import teamfightevent.MidaTiaPkRoomCountDownChangedEventArgs;
import midatia.ElvoDexSeatEvent;
import teamfightevent.MidaTiaPkRoomUpdateArgs;
import teamfightevent.MidaTiaPkRoomWinningInfoEventArgsV2;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class MidaTiaPkSeatEventProxy extends EventProxy {
    public void attach(MidaTiaPkSeatComponent target) {
        // compareAndSet lets only the first attach proceed. A later call returns at once, so the
        // first target stays and no subscription is added twice.
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(MidaTiaPkRoomUpdateArgs.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(MidaTiaPkRoomCountDownChangedEventArgs.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(ElvoDexSeatEvent.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(MidaTiaPkRoomWinningInfoEventArgsV2.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(MidaTiaPkContributorRankListChangeArgsV2.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        // An argument that is not a MidaTiaPkSeatComponent makes this cast throw
        // ClassCastException before attach runs.
        attach((MidaTiaPkSeatComponent) obj);
    }

    public void projectEventConsume(Object event) {
        if (!invoke.get()) {
            return;
        }
        // The checks are separate ifs rather than else-ifs, so an object that is an instance of
        // more than one of these types reaches each matching handler, in this order.
        if (event instanceof MidaTiaPkRoomUpdateArgs) {
            ((MidaTiaPkSeatComponent) target).onMidaTiaPkRoomUpdateEventArgs((MidaTiaPkRoomUpdateArgs) event);
        }
        if (event instanceof MidaTiaPkRoomCountDownChangedEventArgs) {
            ((MidaTiaPkSeatComponent) target).onMidaTiaPkRoomCountDownChangedEventArgs((MidaTiaPkRoomCountDownChangedEventArgs) event);
        }
        // ElvoDexSeatEvent is routed to onMidaTiaPkRoomStatusUpdateEvent.
        if (event instanceof ElvoDexSeatEvent) {
            ((MidaTiaPkSeatComponent) target).onMidaTiaPkRoomStatusUpdateEvent((ElvoDexSeatEvent) event);
        }
        if (event instanceof MidaTiaPkRoomWinningInfoEventArgsV2) {
            ((MidaTiaPkSeatComponent) target).onMidaTiaPkRoomWinningInfoEventArgsV2((MidaTiaPkRoomWinningInfoEventArgsV2) event);
        }
        if (event instanceof MidaTiaPkContributorRankListChangeArgsV2) {
            ((MidaTiaPkSeatComponent) target).onMidaTiaPkContributorRankListChangeArgsV2((MidaTiaPkContributorRankListChangeArgsV2) event);
        }
    }
}
