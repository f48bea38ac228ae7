package com.duowan.mobile.basemedia.watchlive.template.generate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host template's component-set factory: which wrapper builds each component
 * class (wrapperClasses) and which component classes go into each container spec (bindConfigs).
 * The constructor calls initClassMap(), as the host's does.
 */
public abstract class EffectSeatInfo {
    protected final Map<Class<?>, Class<?>> wrapperClasses = new HashMap<>();
    protected final Map<Class<?>, List<Class<?>>> bindConfigs = new HashMap<>();
    protected final Map<Class<?>, Class<?>> configExtendMap = new HashMap<>();

    public EffectSeatInfo() {
        initClassMap();
    }

    public abstract void initClassMap();

    /** The host maker's read of the wrapper table. */
    public Map<Class<?>, Class<?>> wrappers() {
        return wrapperClasses;
    }

    /** The host maker's read of the container to component lists. */
    public Map<Class<?>, List<Class<?>>> bindings() {
        return bindConfigs;
    }
}
