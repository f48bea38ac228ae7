/*
 * Forwards two EventCenter event types to a PcGreetFloatButtonComponent: bindEvent subscribes once
 * for the given target, and projectEventConsume hands each received event to the matching
 * component handler.
 */
package com.yy.dreamer.zensatra.floatbutton;

import gamecard.GameCardSendEvent;

import imgreet.ResetImGreetRedCountEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class PcGreetFloatButtonEventProxy extends EventProxy {
    @Override
    public void bindEvent(Object target) {
        subscribeEvents((PcGreetFloatButtonComponent)target);
    }

    public void subscribeEvents(PcGreetFloatButtonComponent target) {
        // compareAndSet lets only the first bind subscribe; later binds, even with another target,
        // keep the first target and add no duplicate subscriptions.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(GameCardSendEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ResetImGreetRedCountEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object object) {
        // Events that arrive before the first bind are ignored.
        if (invoke.get()) {
            if (object instanceof GameCardSendEvent) {
                ((PcGreetFloatButtonComponent) target).onChannelChatEmotionStateChangeEvent((GameCardSendEvent)object);
            }
            if (object instanceof ResetImGreetRedCountEvent) {
                ((PcGreetFloatButtonComponent) target).onResetImGreetRedCount((ResetImGreetRedCountEvent)object);
            }
        }
    }
}
