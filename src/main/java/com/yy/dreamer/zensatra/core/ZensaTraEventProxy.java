/*
 * Connects a ZensaTraCoreImpl to events on the global EventCenter. bindEvent passes its argument
 * to subscribeEvents. On its first call only, subscribeEvents stores that argument as the target
 * and subscribes eight event types, all feeding the shared mProjectConsumer, and keeps the
 * disposables in mSniperDisposableList. projectEventConsume then routes each received object by
 * its type to the matching handler on the target, and drops everything while invoke is false.
 */
package com.yy.dreamer.zensatra.core;

import roomdetail.RoomDetailInfoEvent2;

import roomdetail.RoomDetailProvider;

import joinchannel.JoinChannelArgs;
import channelargs.JoinSameChannelArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

import events.webview.ZensaTraDownSeatEvent;
import events.webview.ZensaTraSTTOpenToastEvent;

import stt.SttStateEvent;

import leavechannel.LeaveChannelArgs;

public class ZensaTraEventProxy extends EventProxy {

    public void subscribeEvents(com.yy.dreamer.zensatra.core.ZensaTraCoreImpl zensaTraCoreImpl) {
        // compareAndSet lets only the first call subscribe; later calls change nothing, even with
        // a different argument, and the first target stays.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = zensaTraCoreImpl;
            // RoomDetailProvider, ZensaTraDownSeatEvent and ZensaTraSTTOpenToastEvent use
            // observeSticky; the other five use observe(cls, false, false, true).
            this.mSniperDisposableList.add(EventCenter.getInstance().observeSticky(RoomDetailProvider.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(JoinChannelArgs.class, false, false, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(JoinSameChannelArgs.class, false, false, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(RoomDetailInfoEvent2.class, false, false, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(SttStateEvent.class, false, false, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observeSticky(ZensaTraDownSeatEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observeSticky(ZensaTraSTTOpenToastEvent.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(EventCenter.getInstance().observe(LeaveChannelArgs.class, false, false, true).subscribe(this.mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object obj) {
        // Throws ClassCastException if obj is not a ZensaTraCoreImpl.
        subscribeEvents((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) obj);
    }

    public void projectEventConsume(Object obj) {
        // Objects that arrive while invoke is false are ignored.
        if (this.invoke.get()) {
            // These checks are separate ifs, not an else chain, so an object that matches several
            // types reaches every matching handler.
            if (obj instanceof RoomDetailProvider) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onZensaTraOwAndManagerListEvent((RoomDetailProvider) obj);
            }
            if (obj instanceof JoinChannelArgs) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onJoinChannelSuccess((JoinChannelArgs) obj);
            }
            if (obj instanceof JoinSameChannelArgs) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onJoinSameChannel((JoinSameChannelArgs) obj);
            }
            if (obj instanceof RoomDetailInfoEvent2) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onRoomDetailInfoEvent((RoomDetailInfoEvent2) obj);
            }
            if (obj instanceof SttStateEvent) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onNewRoomInfoRespChangeEvent((SttStateEvent) obj);
            }
            if (obj instanceof ZensaTraDownSeatEvent) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onZensaTraDownSeatEvent((ZensaTraDownSeatEvent) obj);
            }
            if (obj instanceof ZensaTraSTTOpenToastEvent) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onZensaTraSTTOpenToastEvent((ZensaTraSTTOpenToastEvent) obj);
            }
            if (obj instanceof LeaveChannelArgs) {
                ((com.yy.dreamer.zensatra.core.ZensaTraCoreImpl) this.target).onLeaveCurrentChannel((LeaveChannelArgs) obj);
            }
        }
    }
}
