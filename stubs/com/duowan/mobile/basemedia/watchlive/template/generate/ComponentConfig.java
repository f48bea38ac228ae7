package com.duowan.mobile.basemedia.watchlive.template.generate;

/**
 * Stand-in for the host template's per-container entry of a wrapper: its init level and the id
 * of the container view that the component goes into.
 */
public class ComponentConfig {
    public final int level;
    public final int resId;

    public ComponentConfig(int level, int resId) {
        this.level = level;
        this.resId = resId;
    }
}
