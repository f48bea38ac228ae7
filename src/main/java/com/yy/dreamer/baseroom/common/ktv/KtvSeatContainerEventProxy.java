/*
 * Connects KtvSeatContainerComponent to the app-wide EventCenter bus for five KTV and room-detail
 * event types. bindEvent subscribes once and feeds every observed event to the shared
 * mProjectConsumer. projectEventConsume then picks the component's handler by the event's class.
 * The invoke flag inherited from EventProxy serves both as the once-only guard for binding and as
 * the gate checked before each delivery.
 */
package com.yy.dreamer.baseroom.common.ktv;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

import app.ktv.event.KtvExitSeatConfirmEventArgs;
import app.ktv.event.OnUpseatAndOrderSongEventArgs;
import ktvevent.KtvOpenKaraokeStationEvent;
import ktvevent.OnUpSeatAndOpenKaraokeStationEvent;
import roomdetail.RoomDetailInfoEvent2;

/** Routes the KTV room's bus events to KtvSeatContainerComponent while it is bound. */
public class KtvSeatContainerEventProxy extends EventProxy<KtvSeatContainerComponent> {

    @Override
    public void bindEvent(final Object target) {
        // compareAndSet lets only the first bindEvent call subscribe; a repeated call would
        // otherwise add a second subscription per type and deliver each event twice.
        if (invoke.compareAndSet(false, true)) {
            this.target = (KtvSeatContainerComponent) target;
            EventCenter bus = EventCenter.getInstance();
            mSniperDisposableList.add(bus.observe(KtvExitSeatConfirmEventArgs.class).subscribe(mProjectConsumer));
            mSniperDisposableList.add(bus.observe(KtvOpenKaraokeStationEvent.class).subscribe(mProjectConsumer));
            mSniperDisposableList.add(bus.observe(RoomDetailInfoEvent2.class).subscribe(mProjectConsumer));
            mSniperDisposableList.add(bus.observe(OnUpseatAndOrderSongEventArgs.class).subscribe(mProjectConsumer));
            mSniperDisposableList.add(bus.observe(OnUpSeatAndOpenKaraokeStationEvent.class).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object event) {
        // Drops events while the proxy is not marked bound or has no component, so a late delivery
        // never reaches a null target.
        if (!invoke.get() || target == null) {
            return;
        }
        if (event instanceof KtvExitSeatConfirmEventArgs) {
            target.onKtvExitSeatConfirmEventArgs((KtvExitSeatConfirmEventArgs) event);
        } else if (event instanceof KtvOpenKaraokeStationEvent) {
            target.onKtvOpenKaraokeStationEvent((KtvOpenKaraokeStationEvent) event);
        } else if (event instanceof RoomDetailInfoEvent2) {
            target.onRoomDetailInfoEventArgs((RoomDetailInfoEvent2) event);
        } else if (event instanceof OnUpseatAndOrderSongEventArgs) {
            target.onUpseatAndOrderSongEventArgs((OnUpseatAndOrderSongEventArgs) event);
        } else if (event instanceof OnUpSeatAndOpenKaraokeStationEvent) {
            target.onOnUpSeatAndOpenKaraokeStationEvent((OnUpSeatAndOpenKaraokeStationEvent) event);
        }
    }
}
