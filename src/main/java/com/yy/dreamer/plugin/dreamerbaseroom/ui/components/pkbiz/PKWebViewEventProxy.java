/*
 * Routes events from EventCenter to one PKWebViewComponent. The first bindEvent stores the
 * component as target and subscribes mProjectConsumer to PermanentWebViewEvent,
 * ZensaTraDownSeatEvent and SkillMenuPlaceholder, keeping each subscription in
 * mSniperDisposableList. projectEventConsume then calls the matching handler on target.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.pkbiz;

import events.webview.PermanentWebViewEvent;
import events.webview.ZensaTraDownSeatEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.ui.components.menu.SkillMenuPlaceholder;
import com.yy.mobile.EventCenter;

public class PKWebViewEventProxy extends EventProxy {

    public PKWebViewEventProxy() {
    }

    @Override
    public void bindEvent(Object o) {
        subscribeEvents((PKWebViewComponent) o);
    }

    public void subscribeEvents(PKWebViewComponent o) {
        // compareAndSet lets only the first bind subscribe; later binds, even with a different
        // component, change neither target nor the subscriptions.
        if (invoke.compareAndSet(false, true)) {
            target = o;
            mSniperDisposableList.add(EventCenter.getInstance().ofType(PermanentWebViewEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().ofType(ZensaTraDownSeatEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().ofType(SkillMenuPlaceholder.class, true).subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object event) {
        // Events that arrive before a bind are dropped.
        if (invoke.get()) {
            if (event instanceof PermanentWebViewEvent) {
                ((PKWebViewComponent) target).onPermanentWebViewEvent(((PermanentWebViewEvent) event));
            }
            // The checks are independent rather than else-if, so an object matching several types
            // would reach each handler.
            if (event instanceof ZensaTraDownSeatEvent) {
                ((PKWebViewComponent) target).onZensaTraDownSeatEvent(((ZensaTraDownSeatEvent) event));
            }
            if (event instanceof SkillMenuPlaceholder) {
                ((PKWebViewComponent) target).onReceiveMenuDataEvent(((SkillMenuPlaceholder) event));
            }
        }
    }
}
