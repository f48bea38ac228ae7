/*
 * Forwards online-list, channel-info-width and room-tag-group events from EventCenter to an
 * ObbeViaOnLineTop3Component. Subscribing happens once per proxy, and projectEventConsume matches
 * each event by type and sends it to the handler for that type.
 */
package com.yy.dreamer.obbevia.online;

import channelevent.ChannelInfoWidthEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.core.room.play.OnLineListEvent;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;

public class OnlineEventProxy extends EventProxy {
    public void subscribeEvents(ObbeViaOnLineTop3Component component) {
        // Only the first bind sets the target and subscribes, so later calls with another
        // component change nothing.
        if (invoke.compareAndSet(false, true)) {
            this.target = component;
            mSniperDisposableList.add(EventCenter.getInstance().observe(OnLineListEvent.class, true)
                    .subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelInfoWidthEvent.class, true)
                    .subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomTagGroupTypeChangeEventArgs.class, true)
                    .subscribe(mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object component) {
        // A non-matching component type throws ClassCastException here.
        subscribeEvents((ObbeViaOnLineTop3Component)component);
    }

    public void projectEventConsume(Object event) {
        // Nothing is delivered unless a bind has already run.
        if (invoke.get()) {
            if (event instanceof OnLineListEvent) {
                ((ObbeViaOnLineTop3Component)target).onOnLineUserListEvent((OnLineListEvent)event);
            }

            if (event instanceof ChannelInfoWidthEvent) {
                ((ObbeViaOnLineTop3Component)target).onChannelInfoWidthEvent((ChannelInfoWidthEvent) event);
            }
            if (event instanceof RoomTagGroupTypeChangeEventArgs) {
                ((ObbeViaOnLineTop3Component)target).onRoomTagGroupTypeChangeEventArgs((RoomTagGroupTypeChangeEventArgs)event);
            }
        }
    }
}
