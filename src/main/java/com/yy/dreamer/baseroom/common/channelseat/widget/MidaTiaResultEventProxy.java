/*
 * Binds one MidaTiaResultComponent to the team-fight winning event. bindEvent subscribes once, and
 * projectEventConsume passes each MidaTiaPkRoomWinningInfoEventArgsV2 to the component's handler.
 */
package com.yy.dreamer.baseroom.common.channelseat.widget;

import teamfightevent.MidaTiaPkRoomWinningInfoEventArgsV2;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * Forwards the team-fight winning event to the result component on the main thread.
 */
public class MidaTiaResultEventProxy extends EventProxy<MidaTiaResultComponent> {
    @Override
    public void bindEvent(Object obj) {
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = (MidaTiaResultComponent) obj;
        // observeOn moves delivery to the main thread before mProjectConsumer runs. A second bind
        // returns early above and adds no subscription.
        mSniperDisposableList.add(EventCenter.getInstance().observe(MidaTiaPkRoomWinningInfoEventArgsV2.class, true)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mProjectConsumer));
    }

    @Override
    public void projectEventConsume(Object event) {
        if (invoke.get() && event instanceof MidaTiaPkRoomWinningInfoEventArgsV2) {
            target.onMidaTiaPkRoomWinningInfoEventArgsV2((MidaTiaPkRoomWinningInfoEventArgsV2) event);
        }
    }
}
