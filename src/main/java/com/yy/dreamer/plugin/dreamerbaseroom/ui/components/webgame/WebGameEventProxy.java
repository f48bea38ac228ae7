/*
 * Delivers WebGameEvent posts from EventCenter to the bound WebGameComponent's onWebGameGotoEvent.
 * Only the first bindEvent subscribes and sets target, and events are ignored until that bind has
 * happened.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.webgame;

import webgameevent.WebGameEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class WebGameEventProxy extends EventProxy {

    public WebGameEventProxy() {
    }

    @Override
    public void bindEvent(Object o) {
        subscribeEvents((WebGameComponent) o);
    }

    public void subscribeEvents(WebGameComponent o) {
        // Later binds are ignored, so target stays the first component.
        if (invoke.compareAndSet(false, true)) {
            target = o;
            mSniperDisposableList.add(EventCenter.getInstance().ofType(WebGameEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof WebGameEvent) {
                ((WebGameComponent) target).onWebGameGotoEvent(((WebGameEvent) event));
            }
        }
    }
}
