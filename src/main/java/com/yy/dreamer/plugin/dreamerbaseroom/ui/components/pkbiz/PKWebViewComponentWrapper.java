/*
 * Builds PKWebViewComponent instances for the component template, registered only under
 * ElvoDexBaseConfig with ComponentConfig(500, 1057358129). createInstance delegates to
 * createComponent, which makes a fresh component per call and hands it the bundle as its
 * arguments. getConfigBundle supplies no extra configuration.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.pkbiz;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

import java.util.HashMap;

public class PKWebViewComponentWrapper extends ComponentFactory<PKWebViewComponent> {

    public PKWebViewComponentWrapper() {
        super(500);
        // Assigning a new map drops any entries the superclass constructor may have put in
        // configs.
        configs = new HashMap<>();
        // Only ElvoDexBaseConfig has an entry, so no other container config finds this component in
        // configs.
        configs.put(ElvoDexBaseConfig.class,
                new ComponentConfig(500, 1057358129));
    }

    @Override
    public IComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_PKWebViewComponentWrapper",  new Object[]{"creatInstance",bundle});
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class aClass) {
        LogInjectManager.info("Inject_PKWebViewComponentWrapper",  new Object[]{"getConfigBundle",aClass});
        // Null for every container class, so components get only the bundle passed to
        // createInstance.
        return null;
    }

    public final PKWebViewComponent createComponent(Bundle extra) {
        LogInjectManager.info("Inject_PKWebViewComponentWrapper",  new Object[]{"creatInstance",extra});
        // Nothing is cached, so two calls give two separate instances.
        PKWebViewComponent webViewComponent = new PKWebViewComponent();
        webViewComponent.setArguments(extra);
        return webViewComponent;
    }
}
