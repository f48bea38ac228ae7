package com.yy.core.yyp.smart.anotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the host's YYP broadcast annotation (service and message id of a broadcast). */
@Retention(RetentionPolicy.RUNTIME)
public @interface AlleLia {
    int appId();
    int max();
    int min();
    boolean sync() default true;
}
