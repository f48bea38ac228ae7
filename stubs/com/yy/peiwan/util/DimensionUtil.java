package com.yy.peiwan.util;

import android.content.Context;

/** Stand-in for the host's dimension helper: the screen width and height of a context in pixels, dp in pixels. */
public final class DimensionUtil {
    private DimensionUtil() {
    }

    /** dp in pixels on the context's display. */
    public static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
