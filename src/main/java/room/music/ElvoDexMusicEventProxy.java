/*
 * Binds a single ElvoDexMusicComponent and, once it is bound, forwards ElvoDexMusicEvent objects
 * from the default EventBus to its onElvoDexMusicEvent method.
 */
package room.music;

import roommusic.ElvoDexMusicEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music.ElvoDexMusicComponent;
import com.yy.mobile.EventBus;

/**
 * Forwards ElvoDexMusicEvent from EventBus to a bound ElvoDexMusicComponent.
 */
public class ElvoDexMusicEventProxy extends EventProxy {
    @Override
    public void bindEvent(Object target) {
        subscribeEvents((ElvoDexMusicComponent) target);
    }

    public void subscribeEvents(ElvoDexMusicComponent target) {
        // Only the first successful call stores the target and subscribes, so an attempt to rebind
        // another component is ignored.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventBus.getDefault().observe(ElvoDexMusicEvent.class, true).subscribe(mProjectConsumer));
        }
    }

    public void projectEventConsume(Object object) {
        // Events that arrive before binding, or that are of any other type, are ignored.
        if (invoke.get() && object instanceof ElvoDexMusicEvent) {
            ((ElvoDexMusicComponent) target).onElvoDexMusicEvent((ElvoDexMusicEvent) object);
        }
    }
}
