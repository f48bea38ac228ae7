/*
 * Provides a ComponentWrapper that creates FreeJalraVikComponent instances with the caller's
 * Bundle as their arguments, and registers a single config entry.
 */
package gift.freegift;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.FreeJalraVikComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Wrapper that builds FreeJalraVikComponent, keyed to ElvoDexBaseConfig only.
 */
public class FreeJalraVikInjector extends ComponentWrapper<FreeJalraVikComponent> {

    public FreeJalraVikInjector() {
        super(500);
        // A new map is assigned, so configs holds exactly one entry once construction finishes.
        configs = new HashMap<>();
        // Unlike the gift injectors here, the entry's first value is 500 and the config is
        // ElvoDexBaseConfig.
        configs.put(ElvoDexBaseConfig.class, new ConfigEntry(500, 1057358126));
    }

    public ChannelComponent create(Bundle args) {
        LogInjectManager.info("Inject_FreeJalraVikComponentWrapper", "creatInstance", args);
        // Delegates to createComponent, which logs "creatInstance" again, so each create call logs
        // twice.
        return createComponent(args);
    }

    public Bundle getConfigBundle(Class config) {
        LogInjectManager.info("Inject_FreeJalraVikComponentWrapper", "getConfigBundle", config);
        // Returns null for any config class, including ElvoDexBaseConfig.
        return null;
    }

    public final FreeJalraVikComponent createComponent(Bundle args) {
        LogInjectManager.info("Inject_FreeJalraVikComponentWrapper", "creatInstance", args);
        FreeJalraVikComponent component = new FreeJalraVikComponent();
        // The Bundle is attached as given, and a null args is passed straight to setArguments.
        component.setArguments(args);
        return component;
    }
}
