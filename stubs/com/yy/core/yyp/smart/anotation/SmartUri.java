package com.yy.core.yyp.smart.anotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the host's YYP request annotation (request and response ids of a call). */
@Retention(RetentionPolicy.RUNTIME)
public @interface SmartUri {
    int appId();
    int max();
    int req();
    int rsp();
    boolean sync() default true;
}
