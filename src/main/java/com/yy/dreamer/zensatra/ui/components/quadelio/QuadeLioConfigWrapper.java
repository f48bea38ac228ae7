/*
 * Factory that creates SRQuadeLioComponentWrapper instances for the channel template. It maps only
 * BaseGiftGameContainerConfig to a ComponentConfig of 300 with the
 * layout_skill_gift_panel_component_wrapper view id. createInstance delegates to createComponent,
 * and getConfigBundle supplies no bundle for any namespace.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class QuadeLioConfigWrapper extends ComponentFactory<SRQuadeLioComponentWrapper> {

    /**
     * Only BaseGiftGameContainerConfig is registered, with this container for
     * SRQuadeLioComponentWrapper.
     */
    public QuadeLioConfigWrapper() {
        super(500);
        // configMap is replaced with a new map here, so after construction its only entry is this
        // one.
        configMap = new HashMap<>();
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, R.id.layout_skill_gift_panel_component_wrapper));
    }

    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // The log tag and message are the same as in createComponent, so one instance creation
        // writes two identical-looking entries.
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper","creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class namespace) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper","getConfigBundle",namespace);
        // Returns null for every namespace, including BaseGiftGameContainerConfig; the call is
        // only logged.
        return null;
    }

    /**
     * Returns a fresh SRQuadeLioComponentWrapper per call, with the given args set on it.
     */
    public final SRQuadeLioComponentWrapper createComponent(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper","creatInstance",args);
        SRQuadeLioComponentWrapper component = new SRQuadeLioComponentWrapper();
        component.setArguments(args);
        return component;
    }
}
