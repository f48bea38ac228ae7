/*
 * Subscribes the bound seat component to two EventCenter event types and dispatches each to its
 * handler. RoomSeatUserEvent reaches onShowMicNamePanel and RoomSeatChannelEvent reaches
 * onRoomTopicInfoUpdateEvent. bindEvent casts the host and registers once.
 */
package com.yy.dreamer.obbevia.seat;

import roomtopic.RoomSeatChannelEvent;

import roomseat.RoomSeatUserEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * 座位事件代理
 */
public class ObbeViaSeatEventProxy extends EventProxy<ObbeViaSeatComponent> {

    @Override
    public void bindEvent(Object host) {
        registerEvents((ObbeViaSeatComponent) host);
    }

    public void registerEvents(ObbeViaSeatComponent target) {
        // Only the first call sets the target and adds both subscriptions to the disposable list,
        // so later calls change nothing.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(RoomSeatUserEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(RoomSeatChannelEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    /**
     * The invoke check stops dispatch before registration, when target is still unset.
     */
    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof RoomSeatUserEvent) {
                target.onShowMicNamePanel((RoomSeatUserEvent) event);
            }
            if (event instanceof RoomSeatChannelEvent) {
                target.onRoomTopicInfoUpdateEvent((RoomSeatChannelEvent) event);
            }
        }
    }

}
