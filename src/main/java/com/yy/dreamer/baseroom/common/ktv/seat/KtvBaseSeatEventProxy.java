/*
 * Subscribes a KtvBaseSeatComponent to the bus's MediaAudioVolumeEvent once, on the first
 * bindEvent, and forwards each such event to onAudioVolumeUpdate.
 */
package com.yy.dreamer.baseroom.common.ktv.seat;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

import mediaevent.MediaAudioVolumeEvent;

/** Routes the media engine's speaking-volume events to a KTV seat panel while it is bound. */
public class KtvBaseSeatEventProxy extends EventProxy<KtvBaseSeatComponent> {

    @Override
    public void bindEvent(final Object target) {
        if (invoke.compareAndSet(false, true)) {
            this.target = (KtvBaseSeatComponent) target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(MediaAudioVolumeEvent.class).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object event) {
        // One condition covers the bound flag, a present target and the event type; anything else
        // is dropped silently.
        if (invoke.get() && target != null && event instanceof MediaAudioVolumeEvent) {
            target.onAudioVolumeUpdate((MediaAudioVolumeEvent) event);
        }
    }
}
