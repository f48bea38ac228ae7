package com.yy.mobile.repository;

import com.garvato.core.EnvUriSetting;

/**
 * Stand-in for the host's per-environment server host of a repository: the develop, pre-release
 * and product hosts, and the one that the environment setting picks (getHost).
 */
public abstract class HostProvider {
    public abstract String getDevelopHost();

    public abstract String getPreHost();

    public abstract String getProductHost();

    public String getHost() {
        switch (EnvUriSetting.getUriSetting()) {
            case Dev:
                return getDevelopHost();
            case Test:
                return getPreHost();
            default:
                return getProductHost();
        }
    }
}
