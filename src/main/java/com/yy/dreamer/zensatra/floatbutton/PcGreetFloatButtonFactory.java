/*
 * Creates PcGreetFloatButtonComponent instances for the channel component template and declares
 * one config entry keyed by BaseEnterEffectGameContainerConfig; createInstance delegates to
 * createComponent, which builds the component and attaches the caller's bundle as its arguments.
 */
package com.yy.dreamer.zensatra.floatbutton;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class PcGreetFloatButtonFactory extends ComponentFactory<PcGreetFloatButtonComponent> {
    public PcGreetFloatButtonFactory() {
        super(500);
        // A fresh map replaces configMap, so after construction it holds exactly the single entry
        // added below.
        configMap = new HashMap<>();
        configMap.put(BaseEnterEffectGameContainerConfig.class, new ComponentConfig(400, 1057358174));
    }

    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // createComponent logs the same creatInstance message again, so one createInstance call
        // writes two identical log entries.
        LogInjectManager.info("Inject_BaseEnterEffectGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class _class) {
        LogInjectManager.info("Inject_BaseEnterEffectGameContainerConfigWrapper", new Object[]{"getConfigBundle", _class});
        // Always returns null, so no config bundle is supplied for any class.
        return null;
    }

    public final PcGreetFloatButtonComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseEnterEffectGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        PcGreetFloatButtonComponent pcGreetFloatButtonComponent = new PcGreetFloatButtonComponent();
        pcGreetFloatButtonComponent.setArguments(bundle);
        return pcGreetFloatButtonComponent;
    }
}
