/*
 * Enum singleton that holds one EventCenter, created when the enum loads under PLUGIN_BUS_NAME;
 * every get() call logs and returns that same instance.
 */
package com.yy.dreamer.plugin.dreamervoiceroom;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.EventCenter;

public enum PluginBus {
    INSTANCE;

    public static final String PLUGIN_BUS_NAME = "plugin_dreamervoiceroom";

    private final EventCenter mActualPluginBus = EventCenter.create(0, PLUGIN_BUS_NAME);

    public EventCenter get() {
        LogInjectManager.info("Inject_PluginBus", new Object[]{"get"});
        return mActualPluginBus;
    }
}
