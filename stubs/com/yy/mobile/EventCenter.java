package com.yy.mobile;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/**
 * Stand-in for the host app's event bus: every posted event goes to the observers of its type
 * (RxJava 2). The flags of observe() (thread and sticky options of the host's bus) are accepted
 * and events are delivered on the posting thread; observeSticky also gives the last event posted.
 */
public class EventCenter {
    private static final EventCenter DEFAULT = new EventCenter();

    private final Relay<Object> relay = PublishRelay.create().toSerialized();
    private final java.util.Map<Class<?>, Object> sticky = new java.util.concurrent.ConcurrentHashMap<>();

    /** The same bus, under the name some callers use. */
    public static EventCenter get() {
        return getInstance();
    }

    public static EventCenter getInstance() {
        return DEFAULT;
    }

    public static EventCenter getDefault() {
        return DEFAULT;
    }

    public static EventCenter instance() {
        return DEFAULT;
    }

    /** A bus of its own (a plug-in's named bus); the flags are the host's options. */
    public static EventCenter create(int flags, String name) {
        return new EventCenter();
    }

    public <T> Observable<T> observe(Class<T> type, boolean... flags) {
        return relay.ofType(type);
    }

    public <T> Observable<T> on(Class<T> type) {
        return observe(type);
    }

    public <T> Observable<T> ofType(Class<T> type, boolean... flags) {
        return observe(type, flags);
    }

    public <T> Observable<T> observeEvent(Class<T> type, boolean... flags) {
        return observe(type, flags);
    }

    /** Like observe, first giving the last event of the type posted before, if any. */
    public <T> Observable<T> observeSticky(Class<T> type, boolean... flags) {
        Object last = sticky.get(type);
        Observable<T> live = relay.ofType(type);
        return last == null ? live : live.startWith(type.cast(last));
    }

    public void post(Object event) {
        sticky.put(event.getClass(), event);
        relay.accept(event);
    }

    /** Posts the event after the delay, on the main thread. */
    public void postDelayed(Object event, long delayMillis) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> post(event), delayMillis);
    }

    public void sendEvent(Object event) {
        post(event);
    }

    public void postEvent(Object event) {
        post(event);
    }

    public void notifyObservers(Object event) {
        post(event);
    }

    public void dispatch(Object event) {
        post(event);
    }
}
