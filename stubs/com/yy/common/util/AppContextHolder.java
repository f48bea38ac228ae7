package com.yy.common.util;

import android.content.Context;

/**
 * Stand-in for the host's application-context holder; the host sets the context at start. Its
 * debug flags follow the host's debug switch (tv.athena.util.DebugConfig).
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static AppContextHolder get() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return tv.athena.util.DebugConfig.isDebug;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Whether this is a test build of the app (the host's debug switch). */
    public boolean isTest() {
        return tv.athena.util.DebugConfig.isDebug;
    }

    public boolean isDebuggable() {
        return tv.athena.util.DebugConfig.isDebug;
    }

    /** Whether the app talks to the test servers (setting env.uri other than Product). */
    public boolean isTestEnvironment() {
        return com.garvato.core.EnvUriSetting.getUriSetting() != com.garvato.core.EnvUriSetting.Product;
    }


    /**
     * The host's ready flag, which the PC room's game buttons read (they are offered
     * while it is false); it stays false here.
     */
    public boolean isReady() {
        return false;
    }

    public static BasicConfig getBasicConfig() {
        return BasicConfig.INSTANCE;
    }

    /** The host's build config as the holder gives it. */
    public static final class BasicConfig {
        static final BasicConfig INSTANCE = new BasicConfig();

        /** The app's context. */
        public Context getApplicationContext() {
            return get().getContext();
        }

        public boolean isDebugMode() {
            return tv.athena.util.DebugConfig.isDebug;
        }
    }
}
