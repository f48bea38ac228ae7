package com.yy.peiwan.util;

import android.content.Context;

/** Stand-in for the host's dimension helper: the screen width and height of a context in pixels. */
public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
