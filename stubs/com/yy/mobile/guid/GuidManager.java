package com.yy.mobile.guid;

import java.util.UUID;

/** Stand-in for the host's device guid: one random id per process. */
public final class GuidManager {
    private static final GuidManager INSTANCE = new GuidManager();
    private final String guid = UUID.randomUUID().toString();

    public static GuidManager getInstance() {
        return INSTANCE;
    }

    public String getGuid() {
        return guid;
    }
}
