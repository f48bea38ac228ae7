/*
 * Routes four kinds of event-center events to a single bottom-bar component. bindEvent casts its
 * argument and calls subscribeEvents, which records the component as target and subscribes the
 * shared consumer to each event class, keeping every subscription in the disposable list.
 * projectEventConsume then forwards an event to the matching handler on the target, but only while
 * the invoke flag is set.
 */
package zensatra.bottom;

import layout.LayoutChangeEvent;

import componentevents.ChannelPlayConfigCenterClickEvent;
import componentevents.ComponentManagerToolsEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.ui.components.channelbottom.ZensaTraBottomComponent;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.lantaren.eventargs.RoomShowSkillWaitListEvent;

public class ZensaTraPelviNiaProxy extends EventProxy {
    public void subscribeEvents(ZensaTraBottomComponent zensaTraBottomComponent) {
        // The compare-and-set lets only the first call subscribe; later calls, including a second
        // bindEvent with another component, are ignored and the first target stays.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = zensaTraBottomComponent;
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(ComponentManagerToolsEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(RoomShowSkillWaitListEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelPlayConfigCenterClickEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(LayoutChangeEvent.class, true).subscribe(this.mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object obj) {
        // An argument that is not a ZensaTraBottomComponent throws ClassCastException here, before
        // the flag is set or anything is subscribed.
        subscribeEvents((ZensaTraBottomComponent) obj);
    }

    public void projectEventConsume(Object obj) {
        // Events that arrive while the flag is false are dropped; the checks are separate ifs, so
        // an object matching more than one listed type would reach each matching handler.
        if (this.invoke.get()) {
            if (obj instanceof ComponentManagerToolsEvent) {
                ((ZensaTraBottomComponent) this.target).onComponentManagerToolsEvent((ComponentManagerToolsEvent) obj);
            }
            if (obj instanceof RoomShowSkillWaitListEvent) {
                ((ZensaTraBottomComponent) this.target).onRoomShowSkillWaitListEvent((RoomShowSkillWaitListEvent) obj);
            }
            if (obj instanceof ChannelPlayConfigCenterClickEvent) {
                ((ZensaTraBottomComponent) this.target).onChannelPlayConfigCenterClickEvent((ChannelPlayConfigCenterClickEvent) obj);
            }
            if (obj instanceof LayoutChangeEvent) {
                ((ZensaTraBottomComponent) this.target).onRoomLayoutConfigChangeEvent((LayoutChangeEvent) obj);
            }
        }
    }
}
