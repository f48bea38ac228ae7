/*
 * Subscribes one PcSendGameCardComponent to five game-card event types and dispatches each event
 * to the component's matching handler. bindEvent sets the target and subscribes only on its first
 * call. Every event then comes back through mProjectConsumer into projectEventConsume.
 */
package com.yy.dreamer.baseroom.common.gamecard;

import gamecard.GameCardSendEvent;

import channelevent.GameCardRecordEvent;

import roomtype.GameCardUpdateEvent;

import roomswitchupdate.GameCardSeatEvent;

import gamecardstate.GameCardResultEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * Routes the room's events to the PC room's game-card button: the chat input shown or hidden, its
 * button tapped, the game type, the room switches and the send state (the base component takes
 * the channel's join, leave and room-detail events).
 */
public class PcSendGameCardEventProxy extends EventProxy<PcSendGameCardComponent> {

    @Override
    public void bindEvent(Object target) {
        // A second bind keeps the first component and subscribes nothing, so no event is handled
        // twice.
        if (invoke.compareAndSet(false, true)) {
            this.target = (PcSendGameCardComponent) target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardSendEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardRecordEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardUpdateEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardSeatEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardResultEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object event) {
        // Drops events that arrive before the first bind.
        if (!invoke.get()) {
            return;
        }
        // The handler names follow the component, not the events. GameCardSendEvent goes to
        // onChannelChatEmotionStateChangeEventArgs, GameCardRecordEvent to
        // onChannelChatInputBtnClickEvent, and GameCardSeatEvent to onRoomSwitchUpdateEventArgs.
        // Unlisted types are ignored.
        if (event instanceof GameCardSendEvent) {
            target.onChannelChatEmotionStateChangeEventArgs((GameCardSendEvent) event);
        } else if (event instanceof GameCardRecordEvent) {
            target.onChannelChatInputBtnClickEvent((GameCardRecordEvent) event);
        } else if (event instanceof GameCardUpdateEvent) {
            target.onGalraTraTypeAndPluginTypeChangeEvent((GameCardUpdateEvent) event);
        } else if (event instanceof GameCardSeatEvent) {
            target.onRoomSwitchUpdateEventArgs((GameCardSeatEvent) event);
        } else if (event instanceof GameCardResultEvent) {
            // The same GameCardResultEvent is also delivered to the chat half dialog by
            // ElvoDexChatEmotionHalfDialogEventBinder.
            target.onSendGameCardStateEvent((GameCardResultEvent) event);
        }
    }
}
