/*
 * Routes six kinds of event-center events to a single zero-seat background component: background
 * changes, closing of the background settings page, seat position updates, tag-group type changes,
 * game type changes and effect shield changes. bindEvent casts its argument and calls
 * subscribeEvents, which records the component as target and subscribes the shared consumer to
 * each event class, holding each subscription in the disposable list. projectEventConsume forwards
 * an event to the matching handler on the target only while the invoke flag is set.
 */
package zensatra.seatbackground;

import roomevent.RoomBackgroundSettingPageDismissEventArgs;

import effectshield.EffectShieldChangeEventArgs;

import gametype.RoomGameTypeChangeEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground.SkillZeroSeatBackgroundComponent;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomBackgroundChangeEventArgs;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;

import skillroomevents.SeatPositionUpdateEvent;

public class SkillZeroSeatBackgroundEventProxy extends EventProxy {
    public void subscribeEvents(SkillZeroSeatBackgroundComponent skillZeroSeatBackgroundComponent) {
        // The compare-and-set makes subscription happen once; a repeated bindEvent, even with a
        // different component, adds no subscriptions and leaves the first target in place.
        if (this.invoke.compareAndSet(false, true)) {
            // The target is assigned before any subscription is made, so an event dispatched
            // through those subscriptions finds the component rather than an unset target.
            this.target = skillZeroSeatBackgroundComponent;
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(RoomBackgroundChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(RoomBackgroundSettingPageDismissEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(SeatPositionUpdateEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(RoomGameTypeChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(EffectShieldChangeEventArgs.class, true).subscribe(this.mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object obj) {
        // An argument that is not a SkillZeroSeatBackgroundComponent throws ClassCastException
        // before the flag is set, so nothing is subscribed.
        subscribeEvents((SkillZeroSeatBackgroundComponent) obj);
    }

    public void projectEventConsume(Object obj) {
        // Events delivered while the flag is false are dropped; the checks are independent ifs, so
        // an object of more than one listed type would reach each matching handler.
        if (this.invoke.get()) {
            if (obj instanceof RoomBackgroundChangeEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onRoomBackgroundChangeEvent((RoomBackgroundChangeEventArgs) obj);
            }
            if (obj instanceof RoomBackgroundSettingPageDismissEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onRoomBackgroundSettingPageDismissEvent((RoomBackgroundSettingPageDismissEventArgs) obj);
            }
            if (obj instanceof SeatPositionUpdateEvent) {
                ((SkillZeroSeatBackgroundComponent) this.target).onZensaTraSeatPositionChangeEvent((SeatPositionUpdateEvent) obj);
            }
            if (obj instanceof RoomTagGroupTypeChangeEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onRoomTagGroupTypeChangeEventArgs((RoomTagGroupTypeChangeEventArgs) obj);
            }
            if (obj instanceof RoomGameTypeChangeEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onRoomGameTypeChangeEventArgs((RoomGameTypeChangeEventArgs) obj);
            }
            if (obj instanceof EffectShieldChangeEventArgs) {
                ((SkillZeroSeatBackgroundComponent) this.target).onEffectShieldChangeEvent((EffectShieldChangeEventArgs) obj);
            }
        }
    }
}
