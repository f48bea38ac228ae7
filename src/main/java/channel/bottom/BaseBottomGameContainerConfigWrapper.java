/*
 * Component factory that builds a NewChannelBottomComponent for the BaseBottomGameContainerConfig
 * template slot. The constructor fills configMap; createInstance hands off to
 * createNewChannelBottomComponent, which attaches the incoming Bundle to a new component as its
 * arguments. Each public method logs its call through LogInjectManager.
 */
package channel.bottom;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.game.baseroom.BaseBottomGameContainerConfig;
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.NewChannelBottomComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Creates the NewChannelBottomComponent for BaseBottomGameContainerConfig.
 */
public class BaseBottomGameContainerConfigWrapper extends ComponentFactory<NewChannelBottomComponent> {

    public BaseBottomGameContainerConfigWrapper() {
        super(500);
        configMap = new HashMap<>();
        // configMap is replaced by a fresh map with a single entry, so only
        // BaseBottomGameContainerConfig is keyed by this factory.
        configMap.put(BaseBottomGameContainerConfig.class, new ComponentConfig(100, 1057358208));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_BaseBottomGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        return this.createNewChannelBottomComponent(bundle);
    }


    @Override
    public Bundle getConfigBundle(Class<?> configClass) {
        LogInjectManager.info("Inject_BaseBottomGameContainerConfigWrapper", new Object[]{"getConfigBundle", configClass});
        // No config bundle is built for any class; every caller gets null, whatever class it
        // passes.
        return null;
    }

    public final NewChannelBottomComponent createNewChannelBottomComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseBottomGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        // Each call yields a new component; nothing is cached or reused between calls.
        NewChannelBottomComponent component = new NewChannelBottomComponent();
        component.setArguments(bundle);
        return component;
    }


}
