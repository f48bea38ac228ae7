/*
 * Bridges channel events from EventCenter to a SkillTabDataProvider. Binding subscribes once to
 * join-channel, leave-channel and channel-gift-list events, all sharing one consumer. Each
 * delivered event is then routed by its type to the matching provider callback.
 */
package app.eventbridge;

import channelgift.ChannelGiftListEvent;

import joinchannel.JoinChannelArgs;

import leavechannel.LeaveChannelArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class SkillEventProxy extends EventProxy {

    public void subscribeEvents(SkillTabDataProvider target) {
        // compareAndSet lets only the first call subscribe and store the target, so repeat binds
        // add no duplicate subscriptions and keep the first target.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(JoinChannelArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(LeaveChannelArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelGiftListEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    /**
     * The cast means binding anything but a SkillTabDataProvider throws ClassCastException.
     */
    @Override
    public void bindEvent(Object o) {
        subscribeEvents((SkillTabDataProvider) o);
    }

    public void projectEventConsume(Object t) {
        // Events are handled only once invoke has been set to true by subscribeEvents.
        if (invoke.get()) {
            // These are separate ifs, not else-if, so an object matching several types would
            // trigger each callback.
            if (t instanceof JoinChannelArgs) {
                ((SkillTabDataProvider) target).onJoinChannelSuccess((JoinChannelArgs) t);
            }
            if (t instanceof LeaveChannelArgs) {
                ((SkillTabDataProvider) target).onLeaveCurrentChannel((LeaveChannelArgs) t);
            }
            if (t instanceof ChannelGiftListEvent) {
                ((SkillTabDataProvider) target).onChannelGiftListUpdate((ChannelGiftListEvent) t);
            }
        }
    }
}
