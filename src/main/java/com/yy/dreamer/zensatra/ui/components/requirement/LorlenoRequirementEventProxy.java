/*
 * Routes UpdateRequirementPositionEvent from EventCenter to updateRequirementPosition on a
 * LorlenoRequirementPopupComponent. attach, entered through bindEvent, runs only once per proxy,
 * storing the component and the one subscription. projectEventConsume ignores events until the
 * invoke flag is set.
 */
package com.yy.dreamer.zensatra.ui.components.requirement;

import events.position.UpdateRequirementPositionEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class LorlenoRequirementEventProxy extends EventProxy {
    public void attach(LorlenoRequirementPopupComponent target) {
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(UpdateRequirementPositionEvent.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        attach((LorlenoRequirementPopupComponent) obj);
    }

    public void projectEventConsume(Object event) {
        // Until attach has set invoke, this class has stored no target, so events are discarded.
        if (!invoke.get()) {
            return;
        }
        if (event instanceof UpdateRequirementPositionEvent) {
            ((LorlenoRequirementPopupComponent) target).updateRequirementPosition((UpdateRequirementPositionEvent) event);
        }
    }
}
