/*
 * Forwards ThunderDownloadInitEvent and LiveStrategyEvent from the global EventCenter to a
 * UgcLiveRoomSeatContainerComponent. subscribeSeatEvents does its work once per proxy, guarded by
 * compareAndSet on invoke, storing the target and keeping both subscriptions in
 * mSniperDisposableList. projectEventConsume dispatches by event type only while invoke is set.
 */
package ugc.liveroom.event;

import thunder.ThunderDownloadInitEvent;

import com.duowan.mobile.basemedia.watchlive.template.watch.strategy.LiveStrategyEvent;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.ugcliveroom.seat.UgcLiveRoomSeatContainerComponent;
import com.yy.mobile.EventCenter;

public class UgcLiveRoomSeatContainerEventProxy extends EventProxy<UgcLiveRoomSeatContainerComponent> {

    public UgcLiveRoomSeatContainerEventProxy() {
    }

    @Override
    public void bindEvent(Object target) {
        subscribeSeatEvents((UgcLiveRoomSeatContainerComponent) target);
    }

    public void subscribeSeatEvents(final UgcLiveRoomSeatContainerComponent target) {
        if (invoke.compareAndSet(false, true)) {
            this.target = target;

        // Both observations feed the same consumer, so projectEventConsume must tell the two event
        // types apart.
        mSniperDisposableList.add(EventCenter.getInstance()
                .observeEvent(ThunderDownloadInitEvent.class, true)
                .subscribe(mProjectConsumer));

        mSniperDisposableList.add(EventCenter.getInstance()
                .observeEvent(LiveStrategyEvent.class, true)
                .subscribe(mProjectConsumer));

        }
    }

    public void projectEventConsume(Object event) {

        if (invoke.get()) {
            // The type checks are independent rather than else-if; an event matching neither type
            // is dropped silently.
            if (event instanceof ThunderDownloadInitEvent) {
                target.onThunderDownloadInitEvent(((ThunderDownloadInitEvent) event));
            }

            if (event instanceof LiveStrategyEvent) {
                target.onLiveStrategyEvent(((LiveStrategyEvent) event));
            }

        }
    }

}
