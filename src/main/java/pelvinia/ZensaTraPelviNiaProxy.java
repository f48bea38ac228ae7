/*
 * Feeds a ZensaTraBottomComponent with seat, wait-list and layout events. bindEvent casts its
 * argument and calls attachTarget, which stores the component and subscribes the shared consumer
 * only on the first call. projectEventConsume then sends each object to the handler for its type.
 */
package pelvinia;

import roomevent.LayoutChangedEvent;

import skillevent.SkillRoomSeatEvent;
import skillevent.SkillRoomWaitEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.ui.components.channelbottom.ZensaTraBottomComponent;
import com.yy.mobile.EventBus;
import com.yy.mobile.plugin.fennero.core.lantaren.eventargs.RoomShowSkillWaitListEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards four event types from the default EventBus to a ZensaTraBottomComponent.
 */
public class ZensaTraPelviNiaProxy extends EventProxy {
    public void attachTarget(ZensaTraBottomComponent zensaTraBottomComponent) {
        AtomicBoolean atomicBoolean = this.invoke;
        // The inherited invoke flag flips only once, so a second attach, even with another
        // component, neither replaces the target nor adds duplicate subscriptions.
        if (atomicBoolean.compareAndSet(false, true)) {
            this.target = zensaTraBottomComponent;
            // Each subscription's handle goes into mSniperDisposableList, and every subscription
            // delivers to the same mProjectConsumer.
            this.mSniperDisposableList.add(EventBus.getDefault().register(SkillRoomWaitEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(RoomShowSkillWaitListEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(SkillRoomSeatEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(LayoutChangedEvent.class, true).subscribe(this.mProjectConsumer));
        }
    }

    @Override // com.yy.android.sniper.api.event.EventProxy
    public void bindEvent(Object obj) {
        // Throws ClassCastException if anything other than a ZensaTraBottomComponent is bound.
        attachTarget((ZensaTraBottomComponent) obj);
    }

    public void projectEventConsume(Object obj) {
        // Until attach sets the flag, events are ignored. The type checks are separate ifs, so an
        // object that is an instance of several listed types reaches each matching handler.
        if (this.invoke.get()) {
            if (obj instanceof SkillRoomWaitEvent) {
                ((ZensaTraBottomComponent) this.target).onZensaTraWaitEvent((SkillRoomWaitEvent) obj);
            }
            if (obj instanceof RoomShowSkillWaitListEvent) {
                ((ZensaTraBottomComponent) this.target).onRoomShowSkillWaitListEvent((RoomShowSkillWaitListEvent) obj);
            }
            if (obj instanceof SkillRoomSeatEvent) {
                ((ZensaTraBottomComponent) this.target).onZensaTraSeatEvent((SkillRoomSeatEvent) obj);
            }
            if (obj instanceof LayoutChangedEvent) {
                ((ZensaTraBottomComponent) this.target).onLayoutChangedEvent((LayoutChangedEvent) obj);
            }
        }
    }
}
