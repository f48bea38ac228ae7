package com.yy.mobile.util;

import android.content.res.Resources;

/** Stand-in for the host's screen-size helper: the display's size in pixels. */
public final class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();

    private ScreenUtils() {
    }

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    /** The same helper under the name the seat-value popup calls. */
    public static ScreenUtils getScreenInfo() {
        return INSTANCE;
    }

    public int getWidth() {
        return getScreenWidth();
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The system status bar's height. */
    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
