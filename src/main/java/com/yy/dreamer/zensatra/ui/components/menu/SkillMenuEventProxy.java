/*
 * Connects a MenuDataCore to four EventCenter event types and passes each one to a handler on it.
 * attach, reached through bindEvent, runs once per proxy: it sets the invoke flag, stores the
 * target and adds one subscription per type to mSniperDisposableList. projectEventConsume drops
 * everything until then and afterwards dispatches by runtime type.
 */
package com.yy.dreamer.zensatra.ui.components.menu;

import roomdetail.RoomDetailInfoEvent2;

import loginevent.SkillMenuRoomEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;

import events.webview.ZensaTraUpSeatEvent;

public class SkillMenuEventProxy extends EventProxy {
    public void attach(MenuDataCore target) {
        // Only the call that flips invoke from false to true subscribes. Repeats return before
        // touching target.
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(SkillMenuRoomEventArgs.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(RoomDetailInfoEvent2.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(ZensaTraUpSeatEvent.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        attach((MenuDataCore) obj);
    }

    public void projectEventConsume(Object event) {
        if (!invoke.get()) {
            return;
        }
        // SkillMenuRoomEventArgs goes to onLoginSuccess. Each type is tested independently, with
        // no else, so one event can reach more than one handler.
        if (event instanceof SkillMenuRoomEventArgs) {
            ((MenuDataCore) target).onLoginSuccess((SkillMenuRoomEventArgs) event);
        }
        if (event instanceof RoomTagGroupTypeChangeEventArgs) {
            ((MenuDataCore) target).onRoomTagGroupTypeChanged((RoomTagGroupTypeChangeEventArgs) event);
        }
        if (event instanceof RoomDetailInfoEvent2) {
            ((MenuDataCore) target).onRoomDetailInfo((RoomDetailInfoEvent2) event);
        }
        if (event instanceof ZensaTraUpSeatEvent) {
            ((MenuDataCore) target).onZensaTraUpSeat((ZensaTraUpSeatEvent) event);
        }
    }
}
