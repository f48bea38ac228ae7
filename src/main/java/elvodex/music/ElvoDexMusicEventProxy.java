/*
 * Connects an ElvoDexMusicComponent to EventCenter so each
 * AudioEffectFloatWidgetStatusChangeEventArgs event reaches its
 * onAudioEffectFloatWidgetStatusChangeEvent handler. bindEvent casts and delegates to bindTarget,
 * which stores the target and subscribes. projectEventConsume then filters delivered events by
 * type.
 */
package elvodex.music;

import app.meltavo.holder.AudioEffectFloatWidgetStatusChangeEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music.ElvoDexMusicComponent;
import com.yy.mobile.EventCenter;

public class ElvoDexMusicEventProxy extends EventProxy<ElvoDexMusicComponent> {

    public ElvoDexMusicEventProxy() {}
    @Override
    public void bindEvent(Object target) {
        bindTarget((ElvoDexMusicComponent) target);
    }

    public void bindTarget(ElvoDexMusicComponent target) {
        // compareAndSet lets only the first bind through: a later call, even with another
        // component, is ignored and the first target is kept.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventCenter.getInstance().observe(AudioEffectFloatWidgetStatusChangeEventArgs.class, true).subscribe(mProjectConsumer));
        }
    }

    @Override
    public void projectEventConsume(Object projectEvent) {
        // Nothing is forwarded until a target is bound, and only AudioEffectFloatWidgetStatusChangeEventArgs events
        // reach the component.
        if (invoke.get()) {
            if (projectEvent instanceof AudioEffectFloatWidgetStatusChangeEventArgs) {
                target.onAudioEffectFloatWidgetStatusChangeEvent(((AudioEffectFloatWidgetStatusChangeEventArgs) projectEvent));
            }
        }
    }

}
