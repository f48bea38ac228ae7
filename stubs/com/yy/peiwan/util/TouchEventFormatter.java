package com.yy.peiwan.util;

import android.view.MotionEvent;

/** Stand-in for the host's touch-event log formatter: the action and where it happened. */
public final class TouchEventFormatter {
    public static final TouchEventFormatter instance = new TouchEventFormatter();

    private TouchEventFormatter() {
    }

    public String format(MotionEvent ev) {
        return MotionEvent.actionToString(ev.getAction()) + " (" + ev.getX() + ", " + ev.getY() + ")";
    }
}
