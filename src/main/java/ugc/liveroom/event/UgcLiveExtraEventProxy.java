/*
 * Bridges FirstFrameSeeEvent from the FlowRxBus plugin bus to a UgcLiveExtraComponent. The invoke
 * flag makes binding happen once: later calls neither resubscribe nor replace the target.
 * pluginEventConsume forwards an event only while the flag is set.
 */
package ugc.liveroom.event;

import videoevent.FirstFrameSeeEvent;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.ugcliveroom.seat.UgcLiveExtraComponent;
import com.yy.mobile.EventCenter;

public class UgcLiveExtraEventProxy extends EventProxy<UgcLiveExtraComponent> {

    public UgcLiveExtraEventProxy() {
    }

    @Override
    public void bindEvent(Object target) {
        subscribeFirstFrame((UgcLiveExtraComponent) target);
    }

    public void subscribeFirstFrame(final UgcLiveExtraComponent target) {
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            // If the bus is absent or not an EventCenter, nothing is subscribed, yet the flag
            // stays set and the target is kept, so a later bind cannot retry.
            if (EventApi.getPluginBus("FlowRxBus") != null &&
                    EventApi.getPluginBus("FlowRxBus") instanceof EventCenter) {
                mSniperDisposableList.add(((EventCenter) EventApi.getPluginBus("FlowRxBus"))
                        .observeEvent(FirstFrameSeeEvent.class, true)
                        .subscribe(mPluginConsumer));
            }
        }
    }

    public void pluginEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof FirstFrameSeeEvent) {
                target.onFirstFrameSee(((FirstFrameSeeEvent) event));
            }
        }
    }
}
