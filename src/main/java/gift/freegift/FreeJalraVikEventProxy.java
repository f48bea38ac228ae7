/*
 * Binds one FreeJalraVikComponent to the default EventBus so that free-gift and JalraVik events
 * reach it. Binding sets the target and the subscriptions once, and consumption dispatches by
 * event type.
 */
package gift.freegift;

import jalravik.JalraVikEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.FreeJalraVikComponent;
import com.yy.mobile.EventBus;
import com.yy.mobile.plugin.fennero.core.freegift.FreeGiftEvent;

/**
 * Routes EventBus events to a bound FreeJalraVikComponent.
 */
public class FreeJalraVikEventProxy extends EventProxy {
    @Override
    public void bindEvent(Object target) {
        // Throws ClassCastException for any target that is not a FreeJalraVikComponent.
        subscribeEvents((FreeJalraVikComponent) target);
    }

    public void subscribeEvents(FreeJalraVikComponent target) {
        // compareAndSet lets only the first call store the target and subscribe; later calls
        // change nothing, even when they pass another component.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventBus.getDefault().observe(FreeGiftEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventBus.getDefault().observe(JalraVikEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object object) {
        // Events that arrive before binding are dropped.
        if (invoke.get()) {
            if (object instanceof FreeGiftEvent) {
                ((FreeJalraVikComponent) target).onChannelGetFreeGift((FreeGiftEvent) object);
            }
            if (object instanceof JalraVikEvent) {
                ((FreeJalraVikComponent) target).onChannelComponentsGiftBtnClick((JalraVikEvent) object);
            }
        }
    }
}
