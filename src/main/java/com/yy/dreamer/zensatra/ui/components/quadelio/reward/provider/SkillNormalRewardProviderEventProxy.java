/*
 * Feeds MidaTiaPkRoomUpdateArgs from EventCenter to a SkillNormalRewardProvider. attach, called
 * through bindEvent, sets the invoke flag once, stores the provider and keeps one subscription in
 * mSniperDisposableList.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider;

import teamfightevent.MidaTiaPkRoomUpdateArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class SkillNormalRewardProviderEventProxy extends EventProxy {
    public void attach(SkillNormalRewardProvider target) {
        // compareAndSet makes this a one-time setup. Later attach calls return without
        // re-subscribing or replacing target.
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(MidaTiaPkRoomUpdateArgs.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        // The cast throws ClassCastException if obj is not a SkillNormalRewardProvider.
        attach((SkillNormalRewardProvider) obj);
    }

    /**
     * Ignores events until attach has run; only MidaTiaPkRoomUpdateArgs reaches the provider.
     */
    public void projectEventConsume(Object event) {
        if (!invoke.get()) {
            return;
        }
        if (event instanceof MidaTiaPkRoomUpdateArgs) {
            ((SkillNormalRewardProvider) target).onMidaTiaPkRoomUpdateEventArgs((MidaTiaPkRoomUpdateArgs) event);
        }
    }
}
