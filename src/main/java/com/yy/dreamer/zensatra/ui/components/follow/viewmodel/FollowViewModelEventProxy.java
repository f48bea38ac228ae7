/*
 * Feeds follow and channel lifecycle events from EventCenter into a FollowViewModel. Follow-room
 * events, channel joins, channel leaves and sub-channel changes each reach one view-model method,
 * chosen by runtime type. bindEvent casts the object and subscribes once. The invoke flag keeps
 * later binds from subscribing again and holds back dispatch until binding is done.
 */
package com.yy.dreamer.zensatra.ui.components.follow.viewmodel;

import channelargs.ChannelChangeArgs;
import joinchannel.JoinChannelArgs;

import followevent.FollowRoomEvent;

import leavechannel.LeaveChannelArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class FollowViewModelEventProxy extends EventProxy {

    @Override
    public void bindEvent(Object viewModel) {
        subscribeEvents((FollowViewModel) viewModel);
    }

    public void projectEventConsume(Object value) {
        // A LeaveChannelArgs goes to leaveCurrentChannel and a ChannelChangeArgs goes to
        // changeSubChannelBeforeEvent. Unmatched or null values fall through with no call.
        if (invoke.get()) {
            if (value instanceof FollowRoomEvent) {
                ((FollowViewModel) target).onFocusBehavior((FollowRoomEvent) value);
            }
            if (value instanceof JoinChannelArgs) {
                ((FollowViewModel) target).onJoinChannelSuccess((JoinChannelArgs) value);
            }
            if (value instanceof LeaveChannelArgs) {
                ((FollowViewModel) target).leaveCurrentChannel((LeaveChannelArgs) value);
            }
            if (value instanceof ChannelChangeArgs) {
                ((FollowViewModel) target).changeSubChannelBeforeEvent((ChannelChangeArgs) value);
            }
        }
    }

    /**
     * 监听事件
     * @param viewModel
     */
    public void subscribeEvents(FollowViewModel viewModel) {
        // target is set only inside the successful compareAndSet, so the first bound view model
        // stays the target.
        if (invoke.compareAndSet(false, true)) {
            this.target = viewModel;

            // Unlike the other proxies here, every observe call in this class passes false as the
            // second argument. Each disposable is still kept in mSniperDisposableList.
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(FollowRoomEvent.class, false).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(JoinChannelArgs.class, false).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(LeaveChannelArgs.class, false).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(ChannelChangeArgs.class,false).subscribe(mProjectConsumer));
        }
    }

}
