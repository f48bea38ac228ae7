/*
 * Builds WebGameComponent instances for the component template, registered only under
 * BaseContainerGameContainerConfig with ComponentConfig(400, R.id.drp_web_game_center_container).
 * createInstance delegates to createComponent, which makes a new component per call with the
 * bundle as its arguments. getConfigBundle returns null for any class.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.webgame;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

import java.util.HashMap;

public class WebGameComponentWrapper extends ComponentFactory<WebGameComponent> {

    public WebGameComponentWrapper() {
        super(500);
        // A fresh map replaces whatever the superclass set, so this config is the only entry.
        configs = new HashMap<>();
        configs.put(BaseContainerGameContainerConfig.class,
                new ComponentConfig(400, R.id.drp_web_game_center_container));
    }

    @Override
    public IComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_WebGameComponentWrapper",  new Object[]{"creatInstance",bundle});
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class aClass) {
        LogInjectManager.info("Inject_WebGameComponentWrapper",  new Object[]{"getConfigBundle",aClass});
        return null;
    }

    public final WebGameComponent createComponent(Bundle extra) {
        LogInjectManager.info("Inject_WebGameComponentWrapper",  new Object[]{"creatInstance",extra});
        // Nothing is cached; each call returns a separate instance configured by extra.
        WebGameComponent webViewComponent = new WebGameComponent();
        webViewComponent.setArguments(extra);
        return webViewComponent;
    }
}
