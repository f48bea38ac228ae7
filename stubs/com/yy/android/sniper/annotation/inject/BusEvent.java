package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host's bus-handler marker; the event proxies route the events to these methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusEvent {
    int scheduler() default 0;

    /** The bus the event comes on, its kind and whether it is handled on the main thread. */
    String busName() default "";

    int busType() default 0;

    boolean mainThread() default false;
}
