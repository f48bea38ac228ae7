/*
 * Routes six room and skill event types from the default EventBus to one
 * SkillZeroSeatBackgroundComponent. bindEvent casts its argument and hands it to attachTarget,
 * which subscribes the shared consumer once. projectEventConsume then sends each received object,
 * by type, to the matching handler on that component. The inherited invoke flag is both the
 * attach-once guard and the gate that keeps events away until a component is attached.
 */
package app.zensatra.seatbg;

import roomevent.SkillBackgroundEvent;

import backgroundevent.SkillBackgroundChangeEvent;

import tagevent.SkillTagEvent;

import zeroseatevent.SkillZeroSeatEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground.SkillZeroSeatBackgroundComponent;
import com.yy.mobile.EventBus;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomBackgroundChangeEventArgs;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;

import java.util.concurrent.atomic.AtomicBoolean;

public class SkillZeroSeatBackgroundEventProxy extends EventProxy {
    public void attachTarget(SkillZeroSeatBackgroundComponent skillZeroSeatBackgroundComponent) {
        AtomicBoolean atomicBoolean = this.invoke;
        // compareAndSet lets only the first attach store the target and register. Later calls,
        // even with another component, change nothing, so no subscription is added twice.
        if (atomicBoolean.compareAndSet(false, true)) {
            this.target = skillZeroSeatBackgroundComponent;
            // Every subscription feeds the same mProjectConsumer, and its handle is kept in the
            // inherited mSniperDisposableList alongside the other five.
            this.mSniperDisposableList.add(EventBus.getDefault().register(RoomBackgroundChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(SkillBackgroundChangeEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(SkillTagEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(SkillBackgroundEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventBus.getDefault().register(SkillZeroSeatEvent.class, true).subscribe(this.mProjectConsumer));
        }
    }

    @Override // com.yy.android.sniper.api.event.EventProxy
    public void bindEvent(Object obj) {
        // Passing anything other than a SkillZeroSeatBackgroundComponent throws ClassCastException
        // here, before any subscription is made.
        attachTarget((SkillZeroSeatBackgroundComponent) obj);
    }

    public void projectEventConsume(Object obj) {
        // The type checks below are separate ifs, not else-ifs, so an object that is an instance
        // of more than one listed type reaches every matching handler.
        if (this.invoke.get()) {
            if (obj instanceof RoomBackgroundChangeEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onRoomBackgroundChange((RoomBackgroundChangeEventArgs) obj);
            }
            if (obj instanceof SkillBackgroundChangeEvent) {
                ((SkillZeroSeatBackgroundComponent) this.target).onSkillBackgroundChange((SkillBackgroundChangeEvent) obj);
            }
            if (obj instanceof SkillTagEvent) {
                ((SkillZeroSeatBackgroundComponent) this.target).onSkillTagEvent((SkillTagEvent) obj);
            }
            if (obj instanceof RoomTagGroupTypeChangeEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onRoomTagGroupTypeChange((RoomTagGroupTypeChangeEventArgs) obj);
            }
            if (obj instanceof SkillBackgroundEvent) {
                ((SkillZeroSeatBackgroundComponent) this.target).onSkillBackgroundEvent((SkillBackgroundEvent) obj);
            }
            if (obj instanceof SkillZeroSeatEvent) {
                ((SkillZeroSeatBackgroundComponent) this.target).onSkillZeroSeatEvent((SkillZeroSeatEvent) obj);
            }
        }
    }
}
