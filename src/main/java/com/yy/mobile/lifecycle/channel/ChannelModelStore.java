/*
 * Keyed store of ChannelModel instances backed by a LinkedHashMap. Each put, get and clear is
 * logged. Putting an existing key replaces its model, and get returns null for an unknown key.
 */
package com.yy.mobile.lifecycle.channel;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelModelStore {
    /**
     * Raw map, but put only inserts ChannelModel values, so the cast in get holds.
     */
    private final Map mViewModels;
    public final void put(String key, ChannelModel model) {
        LogInjectManager.info("Inject_ChannelModelStore", new Object[]{"put", key, model});
        this.mViewModels.put(key, model);
    }

    public final ChannelModel get(String key) {
        LogInjectManager.info("Inject_ChannelModelStore", new Object[]{"get", key});
        return (ChannelModel) this.mViewModels.get(key);
    }

    public final void clear() {
        LogInjectManager.info("Inject_ChannelModelStore", new Object[]{"clear"});
        this.mViewModels.clear();
    }

    public ChannelModelStore() {
        this.mViewModels = new LinkedHashMap();
    }
}
