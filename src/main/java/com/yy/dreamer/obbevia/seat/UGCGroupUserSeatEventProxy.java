/*
 * Subscribes the user seat component to four EventCenter event types and routes each to one
 * handler. Decorations, SeltaDex play and voice-changer events go to their matching handlers.
 * GameCardSendEvent goes to onChannelChatEmotionStateChangeEvent. The component must be bound
 * through bindEvent before any event is dispatched.
 */
package com.yy.dreamer.obbevia.seat;

import seltadex.SeltaDexPlayEvent;

import gamecard.GameCardSendEvent;

import voicechanger.VoiceChangerSettingEvent;

import decoration.UserDecorationsEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * 座位事件代理
 */
public class UGCGroupUserSeatEventProxy extends EventProxy<UGCGroupUserSeatComponent> {

    @Override
    public void bindEvent(Object host) {
        registerEvents((UGCGroupUserSeatComponent) host);
    }

    public void registerEvents(UGCGroupUserSeatComponent target) {
        // The atomic flip from false to true lets only the first call subscribe, so the four
        // subscriptions are never added twice.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(UserDecorationsEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(SeltaDexPlayEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(VoiceChangerSettingEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(GameCardSendEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    /**
     * Each type test is a separate if rather than an else-if, so an event that is an instance of
     * more than one listed type reaches every matching handler.
     */
    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof UserDecorationsEvent) {
                target.onUpdateUserDecorationsEvent((UserDecorationsEvent) event);
            }
            if (event instanceof SeltaDexPlayEvent) {
                target.onChannelSeltaDexPlayEvent((SeltaDexPlayEvent) event);
            }
            if (event instanceof VoiceChangerSettingEvent) {
                target.onUserVoiceChangerSettingUpdateEvent((VoiceChangerSettingEvent) event);
            }
            if (event instanceof GameCardSendEvent) {
                target.onChannelChatEmotionStateChangeEvent((GameCardSendEvent) event);
            }
        }
    }
}
