/*
 * Binds a ChannelLifecycleOwner to five channel events from EventCenter and maps each type to one
 * lifecycle callback. Join start and join success go to their handlers. ChannelStateEvent goes to
 * onJoinChannelTimeout and ChannelPageEvent to onJoinChannelNoChannel. LeaveChannelArgs goes to
 * onLeaveChannel. Registration happens once, through bindEvent, before any dispatch.
 */
package com.yy.mobile.lifecycle.channel;

import channelstate.ChannelPageEvent;
import channelstate.ChannelStateEvent;

import leavechannel.LeaveChannelArgs;
import channelevent.JoinChannelStartArgs;
import joinchannel.JoinChannelArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class ChannelLifecycleEventProxy extends EventProxy<ChannelLifecycleOwner> {

    @Override
    public void bindEvent(Object host) {
        registerEvents((ChannelLifecycleOwner) host);
    }

    public void registerEvents(ChannelLifecycleOwner target) {
        // Only the first successful flip of invoke sets the owner and adds the five subscriptions,
        // which keeps repeated binds from duplicating callbacks.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(JoinChannelStartArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(JoinChannelArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(ChannelStateEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(ChannelPageEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(LeaveChannelArgs.class, true).subscribe(mProjectConsumer));
        }
    }

    /**
     * Dispatch is skipped until registration has set target. The type tests are independent ifs,
     * so every ChannelStateEvent and every ChannelPageEvent reaches its handler, and the owner
     * does any further filtering.
     */
    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof JoinChannelStartArgs) {
                target.onJoinChannelStart((JoinChannelStartArgs) event);
            }
            if (event instanceof JoinChannelArgs) {
                target.onJoinChannelSuccess((JoinChannelArgs) event);
            }
            if (event instanceof ChannelStateEvent) {
                target.onJoinChannelTimeout((ChannelStateEvent) event);
            }
            if (event instanceof ChannelPageEvent) {
                target.onJoinChannelNoChannel((ChannelPageEvent) event);
            }
            if (event instanceof LeaveChannelArgs) {
                target.onLeaveChannel((LeaveChannelArgs) event);
            }
        }
    }

}
