package com.yy.dreamer.baseroom.common.channelcompat;

import com.yy.android.sniper.api.event.EventProxy;

/**
 * The PC compat component's event binding. The component takes no bus event itself (its
 * broadcasts are YYP registrations and its presenter binds its own), so binding only sets the
 * target.
 */
public class PcChannelCompatEventProxy extends EventProxy<PcChannelCompatComponent> {
    @Override
    public void bindEvent(Object obj) {
        if (invoke.compareAndSet(false, true)) {
            target = (PcChannelCompatComponent) obj;
        }
    }

    public void projectEventConsume(Object obj) {
    }
}
