/*
 * Subscribes one ElvoDexChatEmotionHalfDialog to seven event types and forwards each arriving
 * event to the dialog method for its type. bindEvent takes effect once per binder. After it, every
 * event reaches projectEventConsume through mProjectConsumer.
 */
package com.yy.dreamer.baseroom.common.channelchat;

import quadelio.QuadeLioStateEvent;

import chatevent.ChannelSendMessageEvent;

import channelargs.ChannelChangeArgs;

import leavechannel.LeaveChannelArgs;

import gametype.RoomGameTypeChangeEventArgs;

import gamecardstate.GameCardResultEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.core.ent.peiwan.function.RoomClientOnMultiKickNotifyArgs;
import com.yy.mobile.EventCenter;

/**
 * Routes the room's events to the chat input half dialog: a gift button tap, a sent message, a
 * sub-channel change, leaving the room, a kick, a game-type change and the game-card send state.
 */
public class ElvoDexChatEmotionHalfDialogEventBinder extends EventProxy<ElvoDexChatEmotionHalfDialog> {

    @Override
    public void bindEvent(Object target) {
        // Only the first call sets the target and subscribes. A second call keeps the first dialog
        // and adds no duplicate subscriptions, so each event is delivered once.
        if (invoke.compareAndSet(false, true)) {
            this.target = (ElvoDexChatEmotionHalfDialog) target;
            // Each subscription's Disposable is kept in mSniperDisposableList, the list that the
            // inherited EventProxy owns.
            mSniperDisposableList.add(EventCenter.getInstance().observe(QuadeLioStateEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelSendMessageEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelChangeArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(LeaveChannelArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomClientOnMultiKickNotifyArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomGameTypeChangeEventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardResultEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object event) {
        // Events that arrive before the first bind are dropped, because the target is still unset
        // then.
        if (!invoke.get()) {
            return;
        }
        // This is an else-if chain: the first matching type wins and other event types are
        // ignored. Some handler names differ from their events; for example, QuadeLioStateEvent
        // goes to onGiftButtonClickEvent and ChannelChangeArgs goes to
        // onDreamerChangeSubChannelBeforeEvent.
        if (event instanceof QuadeLioStateEvent) {
            target.onGiftButtonClickEvent((QuadeLioStateEvent) event);
        } else if (event instanceof ChannelSendMessageEvent) {
            target.onChannelSendMessageEvent((ChannelSendMessageEvent) event);
        } else if (event instanceof ChannelChangeArgs) {
            target.onDreamerChangeSubChannelBeforeEvent((ChannelChangeArgs) event);
        } else if (event instanceof LeaveChannelArgs) {
            target.onLeaveCurrentChannel((LeaveChannelArgs) event);
        } else if (event instanceof RoomClientOnMultiKickNotifyArgs) {
            target.onMultiKickNotify((RoomClientOnMultiKickNotifyArgs) event);
        } else if (event instanceof RoomGameTypeChangeEventArgs) {
            target.onRoomGameTypeChangeEvent((RoomGameTypeChangeEventArgs) event);
        } else if (event instanceof GameCardResultEvent) {
            // PcSendGameCardEventProxy also observes GameCardResultEvent, so one send-state event
            // reaches both this dialog and the PC game-card button.
            target.onSendGameCardStateEvent((GameCardResultEvent) event);
        }
    }
}
