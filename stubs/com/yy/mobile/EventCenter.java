package com.yy.mobile;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/**
 * Stand-in for the host app's event bus: every posted event goes to the observers of its type
 * (RxJava 2). The flags of observe() (thread and sticky options of the host's bus) are accepted
 * and events are delivered on the posting thread.
 */
public class EventCenter {
    private static final EventCenter DEFAULT = new EventCenter();

    private final Relay<Object> relay = PublishRelay.create().toSerialized();

    public static EventCenter getInstance() {
        return DEFAULT;
    }

    public static EventCenter getDefault() {
        return DEFAULT;
    }

    public <T> Observable<T> observe(Class<T> type, boolean... flags) {
        return relay.ofType(type);
    }

    public void post(Object event) {
        relay.accept(event);
    }

    public void sendEvent(Object event) {
        post(event);
    }
}
