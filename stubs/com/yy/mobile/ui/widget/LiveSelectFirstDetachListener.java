package com.yy.mobile.ui.widget;

/**
 * Stand-in for the host's live-slide hook: told before the first selected room's views are
 * detached for a slide, so a view can keep its state over that one detach.
 */
public interface LiveSelectFirstDetachListener {
    void onLiveSelectFirstDetachBefore();
}
