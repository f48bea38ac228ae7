/*
 * Routes two EventCenter event types to a FreeJalraVikComponent: RoomDetailProvider goes to
 * onChannelGetFreeGiftEventArgs and QuadeLioStateEvent to
 * onChannelComponentsGiftBtnClickEventArgs. bindTarget stores the target and opens both
 * subscriptions, and projectEventConsume ignores events until that has happened.
 */
package freegift.tips;

import quadelio.QuadeLioStateEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.FreeJalraVikComponent;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.freegift.RoomDetailProvider;

public class FreeJalraVikEventProxy extends EventProxy<FreeJalraVikComponent> {

    public FreeJalraVikEventProxy() {}
    @Override
    public void bindEvent(Object target) {
        // Throws ClassCastException if given anything other than a FreeJalraVikComponent.
        bindTarget((FreeJalraVikComponent) target);
    }

    public void bindTarget(FreeJalraVikComponent target) {
        // Only the first bind succeeds, so both subscriptions are opened exactly once and the
        // target cannot be swapped later.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(RoomDetailProvider.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(EventCenter.getInstance().observe(QuadeLioStateEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object projectEvent) {
        if (invoke.get()) {
            if (projectEvent instanceof RoomDetailProvider) {
                target.onChannelGetFreeGiftEventArgs(((RoomDetailProvider) projectEvent));
            }
            // This is a separate if, not else-if, so an event object matching both types would be
            // handed to both handlers.
            if (projectEvent instanceof QuadeLioStateEvent) {
                target.onChannelComponentsGiftBtnClickEventArgs(((QuadeLioStateEvent) projectEvent));
            }
        }
    }

}
