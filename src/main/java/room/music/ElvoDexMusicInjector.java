/*
 * Wraps creation of ElvoDexMusicComponent, registered for BaseContainerGameContainerConfig; create
 * and createComponent log, then return a new component whose arguments are the caller's Bundle.
 */
package room.music;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music.ElvoDexMusicComponent;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Wrapper that builds ElvoDexMusicComponent for BaseContainerGameContainerConfig in the music
 * container.
 */
public class ElvoDexMusicInjector extends ComponentWrapper<ElvoDexMusicComponent> {

    public ElvoDexMusicInjector() {
        // Passes 200 to the superclass, where the gift and free-gift injectors pass 500.
        super(200);
        configs = new HashMap<>();
        // The single entry keeps the first value of 300 used by the gift injectors, but keys on
        // BaseContainerGameContainerConfig rather than BaseGiftGameContainerConfig.
        configs.put(BaseContainerGameContainerConfig.class, new ConfigEntry(300, R.id.dvr_pc_music_container));
    }

    public ChannelComponent create(Bundle args) {
        LogInjectManager.info("Inject_ElvoDexMusicComponentWrapper", "creatInstance", args);
        // createComponent repeats the creatInstance log, so each create writes two lines.
        return createComponent(args);
    }

    public Bundle getConfigBundle(Class config) {
        LogInjectManager.info("Inject_ElvoDexMusicComponentWrapper", "getConfigBundle", config);
        // Null for any config class.
        return null;
    }

    public final ElvoDexMusicComponent createComponent(Bundle args) {
        LogInjectManager.info("Inject_ElvoDexMusicComponentWrapper", "creatInstance", args);
        ElvoDexMusicComponent component = new ElvoDexMusicComponent();
        component.setArguments(args);
        return component;
    }
}
