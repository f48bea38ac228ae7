package com.bratevik.api.svc;

import com.yy.mobile.YYHandlerMgr;

/** Stand-in for the host app's svc channel. */
public interface ISvc {
    int sendRequest(SvcRequest request);

    void watch(YYHandlerMgr handlerMgr);

    SvcEvent.ETSvcChannelState getChannelState();
}
