/*
 * Routes four room event types from EventCenter to an ObbeViaFlowButtonComponent. bindEvent casts
 * the component and subscribes once, storing it as target and keeping each subscription in
 * mSniperDisposableList. Every subscription feeds mProjectConsumer. projectEventConsume sends each
 * event object to the component handler that matches its type.
 */
package com.yy.dreamer.obbevia.flowbutton;

import officialinfo.ChannelGetOfficialInfoEventArgs;

import roomdetail.RoomDetailProvider;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;
import com.yy.mobile.plugin.fennero.core.freegift.ChannelGetFreeGiftEventArgs;

public class FlowButtonEventProxy extends EventProxy {
    public void subscribeEvents(ObbeViaFlowButtonComponent target) {
        // compareAndSet makes any later bind a no-op, so subscriptions are never duplicated and a
        // second component passed in is ignored.
        if (invoke.compareAndSet(false, true)) {
            super.target = target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomTagGroupTypeChangeEventArgs.class, true)
                    .subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelGetFreeGiftEventArgs.class, true)
                    .subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomDetailProvider.class, true)
                    .subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelGetOfficialInfoEventArgs.class, true)
                    .subscribe(mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object component) {
        // A component of another type throws ClassCastException here, before anything is
        // subscribed.
        subscribeEvents((ObbeViaFlowButtonComponent) component);
    }

    public void projectEventConsume(Object event) {
        // Events that arrive while invoke is false are dropped.
        if (invoke.get()) {
            // These are separate ifs, not else-if, so an object that matches more than one type
            // reaches every matching handler.
            if (event instanceof RoomTagGroupTypeChangeEventArgs) {
                ((ObbeViaFlowButtonComponent) target).onRoomTagGroupTypeChangeEventArgs((RoomTagGroupTypeChangeEventArgs) event);
            }
            if (event instanceof ChannelGetFreeGiftEventArgs) {
                ((ObbeViaFlowButtonComponent) target).onChannelFreeGiftTop3EventArgs((ChannelGetFreeGiftEventArgs) event);
            }
            // RoomDetailProvider objects are observed and delivered as events like the argument
            // classes, going to onZensaTraOwAndManagerListEvent.
            if (event instanceof RoomDetailProvider) {
                ((ObbeViaFlowButtonComponent) target).onZensaTraOwAndManagerListEvent((RoomDetailProvider) event);
            }
            if (event instanceof ChannelGetOfficialInfoEventArgs) {
                ((ObbeViaFlowButtonComponent) target).onOfficialInfoNoticeEvent((ChannelGetOfficialInfoEventArgs) event);
            }
        }

    }
}
