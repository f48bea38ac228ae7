/*
 * Creates ElvoDexMusicComponent instances for the channel template and declares the single config
 * class under which the component is placed. createInstance forwards to createComponent, which
 * builds a new component and gives it the caller's Bundle as arguments.
 */
package elvodex.music;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music.ElvoDexMusicComponent;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Factory for ElvoDexMusicComponent, registered only for BaseContainerGameContainerConfig in the
 * dvr_pc_music_container view.
 */
public class ElvoDexMusicWrapper extends ComponentFactory<ElvoDexMusicComponent> {

    public ElvoDexMusicWrapper() {
        super(200);
        // configMap is replaced with a fresh map, so this one entry is all the factory declares.
        configMap = new HashMap<>();
        configMap.put(BaseContainerGameContainerConfig.class, new ComponentConfig(300, R.id.dvr_pc_music_container));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // createComponent logs again under the same tag, so each creation through here writes two
        // entries.
        LogInjectManager.info("Inject_ElvoDexMusicComponentWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_ElvoDexMusicComponentWrapper", "getConfigBundle",klass);
        // Returns null whatever class is asked for.
        return null;
    }

    public final ElvoDexMusicComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_ElvoDexMusicComponentWrapper", "creatInstance",bundle);
        ElvoDexMusicComponent target = new ElvoDexMusicComponent();
        target.setArguments(bundle);

        return target;
    }

}
