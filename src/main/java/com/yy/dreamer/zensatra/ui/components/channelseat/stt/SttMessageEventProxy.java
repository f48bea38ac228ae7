/*
 * Connects an STTMessageComponent to the global EventCenter. bindEvent casts the bound object and
 * subscribes it, and each received SttStateEvent, SttMessageEvent, ActivityBarEvent or
 * SeltaLixShowEvent is then routed to the component's matching handler. Subscriptions go through
 * the shared mProjectConsumer and are collected in mSniperDisposableList. The invoke flag both
 * blocks a second subscription and gates dispatch.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt;

import stt.SttStateEvent;

import seltalix.SeltaLixShowEvent;

import joinchannel.SttMessageEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.ui.activitybar.ActivityBarEvent;

public class SttMessageEventProxy extends EventProxy {

    @Override
    public void bindEvent(Object sttMessageComponent) {
        // The cast throws ClassCastException if anything other than an STTMessageComponent is
        // bound.
        subscribeEvents((STTMessageComponent) sttMessageComponent);
    }

    public void projectEventConsume(Object value) {
        // Nothing is dispatched until subscribeEvents has set invoke, and a null value matches no
        // instanceof check. The checks are separate ifs, so a value that is an instance of several
        // listed types reaches every matching handler.
        if (invoke.get()) {
            if (value instanceof SttStateEvent) {
                ((STTMessageComponent) target).onRoomInfoRespChange((SttStateEvent) value);
            }
            if (value instanceof SttMessageEvent){
                ((STTMessageComponent) target).onDreamerJoinChannelBeforeEvent((SttMessageEvent) value);
            }
            if (value instanceof ActivityBarEvent){
                ((STTMessageComponent) target).onActViewVisibleChange((ActivityBarEvent) value);
            }
            if(value instanceof SeltaLixShowEvent) {
                ((STTMessageComponent) target).onSeltaLixComponentShowEvent((SeltaLixShowEvent) value);
            }
        }
    }

    /**
     * 监听事件
     * @param target
     */
    public void subscribeEvents(STTMessageComponent target) {
        // Only the first successful compareAndSet records target and subscribes. Later calls, even
        // with another component, do nothing, so the four observers are not registered again.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;

            // All four observe calls pass true as the second argument, and each returned
            // disposable is kept in mSniperDisposableList.
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(SttStateEvent.class, true).subscribe(mProjectConsumer));

            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(SttMessageEvent.class, true).subscribe(mProjectConsumer));

            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(ActivityBarEvent.class, true).subscribe(mProjectConsumer));

            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(SeltaLixShowEvent.class, true).subscribe(mProjectConsumer));

        }
    }

}
