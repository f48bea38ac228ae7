/*
 * Singleton accessor that returns the shared static EventNotifier through INSTANCE.getNotifier().
 */
package com.zalnelor.ktvweb;

public final class EventNotifierHolder {
    public static final EventNotifierHolder INSTANCE = new EventNotifierHolder();
    private static EventNotifier notifier;

    private EventNotifierHolder() {
    }

    public final EventNotifier getNotifier() {
        return notifier;
    }
}
