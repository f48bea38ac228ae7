package com.yy.core.yyp.smart;

/**
 * Stand-in for the host's YYP broadcast callback: onNext gets each decoded payload.
 */
public abstract class BroadcastCallback<T> {
    public abstract void onNext(T result);
}
