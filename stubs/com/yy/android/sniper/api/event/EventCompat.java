package com.yy.android.sniper.api.event;

/**
 * Stand-in for the host's event-binding contract: an object that binds its bus events in
 * onEventBind and drops them in onEventUnBind.
 */
public interface EventCompat {
    void onEventBind();

    void onEventUnBind();
}
