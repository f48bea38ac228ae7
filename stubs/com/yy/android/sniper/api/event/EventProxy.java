package com.yy.android.sniper.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Stand-in for the host's base of hand-written event proxies: subclasses subscribe in bindEvent
 * with mProjectConsumer, which hands each event to projectEventConsume; unBindEvent disposes the
 * subscriptions and lets the proxy bind again.
 */
public abstract class EventProxy<T> implements EventBinder {
    protected final AtomicBoolean invoke = new AtomicBoolean(false);
    protected T target;
    protected final List<Disposable> mSniperDisposableList = new ArrayList<>();
    protected final Consumer<Object> mProjectConsumer = this::projectEventConsume;
    /** Events of a plug-in bus (EventApi.getPluginBus) go to pluginEventConsume. */
    protected final Consumer<Object> mPluginConsumer = this::pluginEventConsume;

    public void projectEventConsume(Object event) {
    }

    public void pluginEventConsume(Object event) {
    }

    @Override
    public void unBindEvent() {
        for (Disposable disposable : mSniperDisposableList) {
            disposable.dispose();
        }
        mSniperDisposableList.clear();
        target = null;
        invoke.set(false);
    }
}
