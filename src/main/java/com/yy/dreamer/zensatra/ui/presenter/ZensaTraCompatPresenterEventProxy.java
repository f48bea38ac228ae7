/*
 * Connects a ZensaTraCompatPresenter to six EventCenter event types and routes each to its own
 * presenter handler. bindEvent casts its argument and calls attach. On its first call, attach sets
 * the invoke flag, stores the presenter and adds one subscription per type to
 * mSniperDisposableList. projectEventConsume ignores events until then, and afterwards calls the
 * handler matching the event's runtime type.
 */
package com.yy.dreamer.zensatra.ui.presenter;

import skillroomevent.ZensaTraStateEventArgs;

import events.webview.ZensaTraKtvRankingClickEvent;
import events.webview.ZensaTraRankingHoursClickEvent;
import events.webview.ZensaTraSeatItemClickEventArgs;
import events.webview.ZensaTraUpSeatRealNameEvent;

import lorleno.seat.RoomInviteUpSeatEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class ZensaTraCompatPresenterEventProxy extends EventProxy {
    public void attach(ZensaTraCompatPresenter target) {
        // Only the first attach passes compareAndSet. Later calls return without replacing target
        // or subscribing again.
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(ZensaTraStateEventArgs.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(ZensaTraSeatItemClickEventArgs.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(ZensaTraRankingHoursClickEvent.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(ZensaTraKtvRankingClickEvent.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(RoomInviteUpSeatEvent.class, true).subscribe(mProjectConsumer));
        mSniperDisposableList.add(EventCenter.getInstance().observe(ZensaTraUpSeatRealNameEvent.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        // Passing anything other than a ZensaTraCompatPresenter throws ClassCastException from
        // this cast.
        attach((ZensaTraCompatPresenter) obj);
    }

    public void projectEventConsume(Object event) {
        if (!invoke.get()) {
            return;
        }
        // ZensaTraStateEventArgs is handled by onMiniGameChatEmotionHalfDialogEvent.
        if (event instanceof ZensaTraStateEventArgs) {
            ((ZensaTraCompatPresenter) target).onMiniGameChatEmotionHalfDialogEvent((ZensaTraStateEventArgs) event);
        }
        // Each type check is an independent if, so the order below is the order in which handlers
        // run for an object matching several types.
        if (event instanceof ZensaTraSeatItemClickEventArgs) {
            ((ZensaTraCompatPresenter) target).onZensaTraSeatItemClickEvent((ZensaTraSeatItemClickEventArgs) event);
        }
        if (event instanceof ZensaTraRankingHoursClickEvent) {
            ((ZensaTraCompatPresenter) target).onZensaTraRankingHoursClickEvent((ZensaTraRankingHoursClickEvent) event);
        }
        if (event instanceof ZensaTraKtvRankingClickEvent) {
            ((ZensaTraCompatPresenter) target).onZensaTraKtvRankingClickEvent((ZensaTraKtvRankingClickEvent) event);
        }
        // RoomInviteUpSeatEvent is delivered to onRoomReceiveInviteSeatEvent.
        if (event instanceof RoomInviteUpSeatEvent) {
            ((ZensaTraCompatPresenter) target).onRoomReceiveInviteSeatEvent((RoomInviteUpSeatEvent) event);
        }
        if (event instanceof ZensaTraUpSeatRealNameEvent) {
            ((ZensaTraCompatPresenter) target).onZensaTraUpSeatRealNameEvent((ZensaTraUpSeatRealNameEvent) event);
        }
    }
}
