package com.yy.android.sniper.api.darts;

/**
 * Stand-in for the host's Darts entry: one implementation of a service interface, made by its
 * InnerClass on the first request and kept. The host's lazy flag changes nothing here.
 */
public class Darts {
    public interface InnerClass {
        Object getImplInstance();
    }

    private final InnerClass innerClass;
    private Object instance;

    public Darts(boolean lazy, InnerClass innerClass) {
        this.innerClass = innerClass;
    }

    public synchronized Object getDartsInstance() {
        if (instance == null) {
            instance = innerClass.getImplInstance();
        }
        return instance;
    }
}
