/*
 * Supplies FreeJalraVikComponent instances to the component template. The constructor sets
 * configMap to one entry, and createInstance forwards to createComponent, which builds a new
 * component carrying the caller's Bundle as arguments. getConfigBundle offers no bundle.
 */
package freegift.tips;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.FreeJalraVikComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Factory for FreeJalraVikComponent, registered only for ElvoDexBaseConfig.
 */
public class FreeJalraVikWrapper extends ComponentFactory<FreeJalraVikComponent> {

    public FreeJalraVikWrapper() {
        super(500);
        configMap = new HashMap<>();
        // configMap is reassigned to a fresh map, so this entry is the only one the factory
        // declares.
        configMap.put(ElvoDexBaseConfig.class, new ComponentConfig(500, 1057358120));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // Paired with the log in createComponent, one creation through here writes two entries
        // under this tag.
        LogInjectManager.info("Inject_FreeJalraVikComponentWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_FreeJalraVikComponentWrapper", "getConfigBundle",klass);
        return null;
    }

    public final FreeJalraVikComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_FreeJalraVikComponentWrapper", "creatInstance",bundle);
        FreeJalraVikComponent target = new FreeJalraVikComponent();
        target.setArguments(bundle);

        return target;
    }

}
