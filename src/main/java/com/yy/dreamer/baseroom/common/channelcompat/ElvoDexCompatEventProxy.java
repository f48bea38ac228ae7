package com.yy.dreamer.baseroom.common.channelcompat;

import roomtagevent.RoomTagSelectorEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * Routes the room-tag selector request to the PC compat presenter.
 */
public class ElvoDexCompatEventProxy extends EventProxy<ElvoDexCompatPresenter> {
    public void registerEvents(ElvoDexCompatPresenter presenter) {
        // First call wins; a second bind keeps the first presenter and adds no subscription.
        if (invoke.compareAndSet(false, true)) {
            target = presenter;
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomTagSelectorEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object obj) {
        registerEvents((ElvoDexCompatPresenter) obj);
    }

    public void projectEventConsume(Object obj) {
        if (invoke.get() && obj instanceof RoomTagSelectorEvent) {
            target.onRoomShowTagSelectorEvent((RoomTagSelectorEvent) obj);
        }
    }
}
