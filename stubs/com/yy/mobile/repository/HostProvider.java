package com.yy.mobile.repository;

import com.garvato.core.EnvUriSetting;

/**
 * Stand-in for the host's server-host setting that an HTTP repository asks for its base URL. A
 * provider gives one host (getHost), or one per server environment, of which getHost picks the
 * one that the environment setting names (Dev: develop, Test: pre-release, Product: product).
 */
public abstract class HostProvider {
    public String getHost() {
        switch (EnvUriSetting.getUriSetting()) {
            case Dev:
                return getDevelopHost();
            case Product:
                return getProductHost();
            default:
                return getPreHost();
        }
    }

    public String getDevelopHost() {
        return getHost();
    }

    public String getPreHost() {
        return getHost();
    }

    public String getProductHost() {
        return getHost();
    }
}
