/*
 * Connects ElvoDexKtvSeatComponent to the EventCenter bus for three channel mic-state events: the
 * first sync, changes to the other mic list, and mic-queue updates. bindEvent subscribes once
 * through the shared mProjectConsumer. projectEventConsume dispatches each event by its class to
 * the matching component handler.
 */
package com.yy.dreamer.baseroom.common.ktv.seat;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

import micstate.ChannelMicStateFirstSyncEvent;
import micstate.ChannelMicStateOtherMicListChangeEvent;
import micstate.ChannelMicStateUpdateMicQueueEvent;

/** Routes the PC room's mic-queue events to its KTV seats while they are bound. */
public class ElvoDexKtvSeatEventProxy extends EventProxy<ElvoDexKtvSeatComponent> {

    @Override
    public void bindEvent(final Object target) {
        // Only the call that flips invoke from false to true subscribes, so binding twice does not
        // duplicate deliveries.
        if (invoke.compareAndSet(false, true)) {
            this.target = (ElvoDexKtvSeatComponent) target;
            EventCenter bus = EventCenter.getInstance();
            mSniperDisposableList.add(bus.observe(ChannelMicStateFirstSyncEvent.class).subscribe(mProjectConsumer));
            mSniperDisposableList.add(bus.observe(ChannelMicStateOtherMicListChangeEvent.class).subscribe(mProjectConsumer));
            mSniperDisposableList.add(bus.observe(ChannelMicStateUpdateMicQueueEvent.class).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object event) {
        // Events that arrive while unbound or without a target are ignored rather than dispatched.
        if (!invoke.get() || target == null) {
            return;
        }
        if (event instanceof ChannelMicStateFirstSyncEvent) {
            target.onChannelMicStateFirstSync((ChannelMicStateFirstSyncEvent) event);
        } else if (event instanceof ChannelMicStateOtherMicListChangeEvent) {
            target.onChannelMicStateOtherMicListChange((ChannelMicStateOtherMicListChangeEvent) event);
        } else if (event instanceof ChannelMicStateUpdateMicQueueEvent) {
            target.onChannelMicStateUpdateMicQueue((ChannelMicStateUpdateMicQueueEvent) event);
        }
    }
}
