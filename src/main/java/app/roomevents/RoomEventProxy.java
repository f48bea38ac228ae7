/*
 * Forwards user-decoration events from EventCenter to a SeatUserDecorator. The first bind stores
 * the target and subscribes once, and each matching event then calls the decorator's update
 * callback.
 */
package app.roomevents;

import decoration.UserDecorationsEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class RoomEventProxy extends EventProxy {

    public void subscribeEvents(SeatUserDecorator target) {
        // Only the first call subscribes and sets the target, so later binds are ignored and
        // cannot swap it.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(UserDecorationsEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object o) {
        subscribeEvents((SeatUserDecorator) o);
    }


    public void projectEventConsume(Object t) {
        if (invoke.get()) {
            if (t instanceof UserDecorationsEvent) {
                ((SeatUserDecorator) target).onUpdateUserDecorationsEvent((UserDecorationsEvent) t);
            }
        }
    }
}
