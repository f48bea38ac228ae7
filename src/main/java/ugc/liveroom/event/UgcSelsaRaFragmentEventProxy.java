/*
 * The first subscribeSeatEvents call flips invoke from false to true, stores the fragment and
 * subscribes both event types to mProjectConsumer, keeping each subscription in
 * mSniperDisposableList; later calls do nothing. projectEventConsume passes each event to the
 * matching fragment callback only while invoke remains true.
 */
package ugc.liveroom.event;

import emojievent.SeltaDexPlayEvent;

import mediaevent.MediaAudioVolumeEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.ugcliveroom.seat.UgcSelsaRaFragment;
import com.yy.mobile.EventCenter;

/**
 * Forwards audio volume and seat emoji events from EventCenter to UgcSelsaRaFragment.
 */
public class UgcSelsaRaFragmentEventProxy extends EventProxy<UgcSelsaRaFragment> {

    public UgcSelsaRaFragmentEventProxy() {
    }

    @Override
    public void bindEvent(Object target) {
        subscribeSeatEvents((UgcSelsaRaFragment) target);
    }

    public void subscribeSeatEvents(final UgcSelsaRaFragment target) {
        // Only the first caller wins the compareAndSet, so a second fragment passed in later is
        // ignored.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;

            mSniperDisposableList.add(EventCenter.getInstance().observeEvent(MediaAudioVolumeEvent.class, true)
                    .subscribe(mProjectConsumer));

            mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SeltaDexPlayEvent.class, true)
                    .subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object event) {

        // Events that arrive while invoke is false are ignored and never reach the target.
        if (invoke.get()) {

            if (event instanceof MediaAudioVolumeEvent) {
                target.onMediaUpdateAudioVolumeList(((MediaAudioVolumeEvent) event));
            }

            if (event instanceof SeltaDexPlayEvent) {
                target.onChannelSeltaDexPlayEvent(((SeltaDexPlayEvent) event));
            }

        }
    }

}
