package com.bratevik.api;

import com.bratevik.api.svc.ISvc;

/** Stand-in for the host app's protocol manager. */
public interface IProtoMgr {
    ISvc getSvc();

    String makeTraceId();
}
