package com.duowan.mobile.basemedia.watchlive.template.generate;

/** Stand-in for the host template's other wrapper entry: ComponentConfig under its older name. */
public class ConfigEntry extends ComponentConfig {
    public ConfigEntry(int level, int resId) {
        super(level, resId);
    }
}
