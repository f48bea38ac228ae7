/*
 * Subscribes one ObbeViaFlowButtonComponent to five event types (room tag-group, layout,
 * free-gift, room-gift and room-scene) and routes each received event to its matching handler.
 * bindEvent casts the target and calls subscribeEvents, which stores the target and adds each
 * EventBus subscription to mSniperDisposableList, with every subscription feeding
 * mProjectConsumer. projectEventConsume then dispatches by runtime type. The invoke flag limits
 * subscribing to the first bind and also gates dispatch.
 */
package com.yy.dreamer.obbevia.flowbutton;

import roomscene.RoomSceneEvent;

import roomlayout.LayoutChangedEvent;

import roomgift.RoomGiftEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventBus;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;
import com.yy.mobile.plugin.fennero.core.freegift.FreeGiftEvent;

/**
 * Forwards five bus event types to one ObbeViaFlowButtonComponent, with one subscription per type.
 */
public class ObbeViaFlowButtonEventProxy extends EventProxy {

    public ObbeViaFlowButtonEventProxy() {
    }

    @Override
    public void bindEvent(Object target) {
        this.subscribeEvents((ObbeViaFlowButtonComponent) target);
    }

    public void subscribeEvents(ObbeViaFlowButtonComponent target) {
        // compareAndSet lets only the first call store the target and subscribe; later calls do
        // nothing, so no subscription is doubled.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = target;
            this.mSniperDisposableList.add(EventBus.getInstance().observe(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getInstance().observe(LayoutChangedEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getInstance().observe(FreeGiftEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getInstance().observe(RoomGiftEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getInstance().observe(RoomSceneEvent.class, true).subscribe(this.mProjectConsumer));
        }

    }

    /**
     * Events are dropped while invoke is false. The type checks are separate ifs, so an object
     * that is an instance of several listed types would reach each matching handler.
     */
    public void projectEventConsume(Object target) {
        if (this.invoke.get()) {
            if (target instanceof RoomTagGroupTypeChangeEventArgs) {
                ((ObbeViaFlowButtonComponent) this.target).onRoomTagGroupTypeChange((RoomTagGroupTypeChangeEventArgs) target);
            }

            if (target instanceof LayoutChangedEvent) {
                ((ObbeViaFlowButtonComponent) this.target).onLayoutChanged((LayoutChangedEvent) target);
            }

            if (target instanceof FreeGiftEvent) {
                ((ObbeViaFlowButtonComponent) this.target).onFreeGift((FreeGiftEvent) target);
            }

            if (target instanceof RoomGiftEvent) {
                ((ObbeViaFlowButtonComponent) this.target).onRoomGift((RoomGiftEvent) target);
            }

            if (target instanceof RoomSceneEvent) {
                ((ObbeViaFlowButtonComponent) this.target).onRoomScene((RoomSceneEvent) target);
            }
        }
    }
}
