/*
 * Relays RoomSeatUserEvent from EventCenter to the bound seat component's onGameLevelClick.
 * bindEvent casts the host and registers, and projectEventConsume forwards an event only once
 * registration has set the target.
 */
package com.yy.dreamer.obbevia.seat;

import roomseat.RoomSeatUserEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

/**
 * 座位事件代理
 */
public class ObbeViaLorleNo5SeatEventProxy extends EventProxy<ObbeViaLorleNo5SeatComponent> {

    @Override
    public void bindEvent(Object host) {
        registerEvents((ObbeViaLorleNo5SeatComponent) host);
    }

    public void registerEvents(ObbeViaLorleNo5SeatComponent target) {
        // compareAndSet lets only the first call register, so calling bindEvent again adds no
        // duplicate subscription.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(
                    EventCenter.getInstance().observe(RoomSeatUserEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof RoomSeatUserEvent) {
                target.onGameLevelClick((RoomSeatUserEvent) event);
            }
        }
    }

}
