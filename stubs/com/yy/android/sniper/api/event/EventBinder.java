package com.yy.android.sniper.api.event;

/**
 * Stand-in for the host's generated event binder: routes bus events to one target.
 */
public interface EventBinder {
    void bindEvent(Object target);

    void unBindEvent();
}
