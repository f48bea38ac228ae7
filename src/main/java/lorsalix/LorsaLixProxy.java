/*
 * Forwards RoomSeatEvent from the default EventBus to one RoomSeatEventTarget. bindEvent casts its
 * argument and calls attachTarget, whose compareAndSet on the inherited invoke flag stores only
 * the first target and subscribes once. projectEventConsume passes on RoomSeatEvent instances
 * only, and only after that attach.
 */
package lorsalix;

import seatevent.RoomSeatEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class LorsaLixProxy extends EventProxy {
    public void attachTarget(RoomSeatEventTarget roomSeatEventTarget) {
        AtomicBoolean atomicBoolean = this.invoke;
        if (atomicBoolean.compareAndSet(false, true)) {
            this.target = roomSeatEventTarget;
            this.mSniperDisposableList.add(EventBus.getDefault().register(RoomSeatEvent.class, true).subscribe(this.mProjectConsumer));
        }
    }

    @Override // com.yy.android.sniper.api.event.EventProxy
    public void bindEvent(Object obj) {
        attachTarget((RoomSeatEventTarget) obj);
    }

    public void projectEventConsume(Object obj) {
        if (this.invoke.get() && (obj instanceof RoomSeatEvent)) {
            ((RoomSeatEventTarget) this.target).onRoomSeatEvent((RoomSeatEvent) obj);
        }
    }
}
