/*
 * Routes SeltaDexPlayEvent from EventCenter to a ZensaTraKtvSeatComponent. bindEvent casts its
 * argument and passes it to bindSeat. projectEventConsume forwards an event only while the invoke
 * flag is set.
 */
package zensatra.ktv;

import emojievent.SeltaDexPlayEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.ui.components.ktv.ZensaTraKtvSeatComponent;
import com.yy.mobile.EventCenter;

public class KtvSeatEventProxy extends EventProxy<ZensaTraKtvSeatComponent> {

    public void bindSeat(final ZensaTraKtvSeatComponent seat) {
        // compareAndSet makes binding one-shot: a later call, even with a different seat, keeps
        // the first target and adds no second subscription.
        if (invoke.compareAndSet(false, true)) {
            target = seat;
            mSniperDisposableList.add(EventCenter.getDefault().observe(SeltaDexPlayEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(final Object target) {
        // Throws ClassCastException if target is not a ZensaTraKtvSeatComponent.
        bindSeat((ZensaTraKtvSeatComponent) target);
    }

    /**
     * Events of other types are ignored, so the target sees only SeltaDexPlayEvent instances.
     */
    public void projectEventConsume(Object sender) {
        if (invoke.get()) {
            if (sender instanceof SeltaDexPlayEvent) {
                target.onChannelSeltaDexPlayEvent((SeltaDexPlayEvent) sender);
            }
        }
    }
}
