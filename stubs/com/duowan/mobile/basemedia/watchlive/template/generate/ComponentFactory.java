package com.duowan.mobile.basemedia.watchlive.template.generate;

import android.os.Bundle;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;
import java.util.Map;

import templatespec.ComponentSpec;

/**
 * Stand-in for the host template's component wrapper base: it maps container spec classes to
 * configs and creates the component. Wrappers fill either field name, configs or configMap.
 */
public abstract class ComponentFactory<T extends ChannelComponent> {
    protected Map<Class<? extends ComponentSpec>, ComponentConfig> configs;
    protected Map<Class<? extends ComponentSpec>, ComponentConfig> configMap;
    protected final int level;

    public ComponentFactory(int level) {
        this.level = level;
    }

    public abstract com.yy.mobile.ui.basicchanneltemplate.component.IComponent createInstance(Bundle arg);

    /** The typed creator that some wrappers write beside createInstance (the host calls createInstance). */
    public T createInstance2(Bundle arg) {
        throw new UnsupportedOperationException(getClass().getName() + " has no typed creator");
    }

    public Bundle getConfigBundle(Class<?> container) {
        return null;
    }

    /** The host maker's read of both field names. */
    public Map<Class<? extends ComponentSpec>, ComponentConfig> componentConfigs() {
        Map<Class<? extends ComponentSpec>, ComponentConfig> all = new HashMap<>();
        if (configMap != null) {
            all.putAll(configMap);
        }
        if (configs != null) {
            all.putAll(configs);
        }
        return all;
    }
}
