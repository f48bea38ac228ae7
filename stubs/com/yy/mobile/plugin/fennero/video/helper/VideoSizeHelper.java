package com.yy.mobile.plugin.fennero.video.helper;

import android.content.res.Resources;

/** Stand-in for the host watch-live module's player size: the screen's width, 16:9, no margins. */
public final class VideoSizeHelper {
    private VideoSizeHelper() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenWidth() * 9 / 16;
    }

    public static int getMarginX() {
        return 0;
    }

    public static int getMarginY() {
        return 0;
    }
}
