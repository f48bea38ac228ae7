package com.yy.mobile.plugin.fennero.core.zensatra;

/** Stand-in for the host's up-seat result callback. */
public interface UpSeatListener {
    void onSuccess();

    void onFailure();
}
