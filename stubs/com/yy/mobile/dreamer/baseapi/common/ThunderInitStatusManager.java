package com.yy.mobile.dreamer.baseapi.common;

/**
 * Stand-in for the host's media-engine start state: the host marks it initialized (and posts
 * thunder.ThunderDownloadInitEvent) once its engine is ready.
 */
public final class ThunderInitStatusManager {
    private static final ThunderInitStatusManager INSTANCE = new ThunderInitStatusManager();
    private volatile boolean initialized;

    public static ThunderInitStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
