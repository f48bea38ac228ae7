package com.yy.mobile.repository;

import com.yy.common.http.HttpManager;

/**
 * Stand-in for the host's HTTP repository base: the Retrofit service of the repository's service
 * class on the host that its host provider gives (through the host's HTTP manager).
 */
public abstract class BaseHttpRepo {
    protected abstract Class getServiceClass();

    public abstract HostProvider getHostProvider();

    @SuppressWarnings("unchecked")
    public Object getService() {
        return HttpManager.getInstance().getApi(getHostProvider().getHost(), getServiceClass());
    }
}
