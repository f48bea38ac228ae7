/*
 * Holds three pieces of seat-click state in static fields, reached through one shared instance:
 * the last cached ZensaTraSeatItemClickEventArgs and two flags. Each getter and setter first logs
 * its own name under one tag via LogInjectManager before reading or writing the field. Setters log
 * the new value as well.
 */
package com.yy.dreamer.zensatra.ui.presenter;

import events.webview.ZensaTraSeatItemClickEventArgs;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class EmptySeatClickHelper {
    /**
     * Static, so every reference to the helper sees the same value. It stays null until
     * setCacheEventArgs is called.
     */
    private static ZensaTraSeatItemClickEventArgs cacheEventArgs;
    public static final EmptySeatClickHelper instance = new EmptySeatClickHelper();
    /**
     * Both flags start false and change only through their setters.
     */
    private static boolean showSeatMoreMenuAfterInit;
    private static boolean zensaTraCompatPresenterInit;

    private EmptySeatClickHelper() {
    }

    public final ZensaTraSeatItemClickEventArgs getCacheEventArgs() {
        LogInjectManager.info("Inject_TiebaEmptySeatClickHelper", "getCacheEventArgs");
        return cacheEventArgs;
    }

    public final boolean getShowSeatMoreMenuAfterInit() {
        LogInjectManager.info("Inject_TiebaEmptySeatClickHelper", "getShowSeatMoreMenuAfterInit");
        return showSeatMoreMenuAfterInit;
    }

    public final boolean isZensaTraCompatPresenterInit() {
        LogInjectManager.info("Inject_TiebaEmptySeatClickHelper", "isZensaTraCompatPresenterInit");
        return zensaTraCompatPresenterInit;
    }

    public final void setCacheEventArgs(ZensaTraSeatItemClickEventArgs obj) {
        LogInjectManager.info("Inject_TiebaEmptySeatClickHelper", "setCacheEventArgs", obj);
        cacheEventArgs = obj;
    }

    public final void setShowSeatMoreMenuAfterInit(boolean z) {
        LogInjectManager.info("Inject_TiebaEmptySeatClickHelper", "setShowSeatMoreMenuAfterInit", Boolean.valueOf(z));
        showSeatMoreMenuAfterInit = z;
    }

    public final void setZensaTraCompatPresenterInit(boolean z) {
        LogInjectManager.info("Inject_TiebaEmptySeatClickHelper", "setZensaTraCompatPresenterInit", Boolean.valueOf(z));
        zensaTraCompatPresenterInit = z;
    }
}
