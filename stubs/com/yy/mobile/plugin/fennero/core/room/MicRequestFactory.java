package com.yy.mobile.plugin.fennero.core.room;

/** Stand-in for the host's mic-request service key, which the seat core also serves. */
public interface MicRequestFactory {
}
