package com.yy.core.yyp.smart.anotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the host's YYP parameter annotation (the key a value goes under). */
@Retention(RetentionPolicy.RUNTIME)
public @interface SmartParam {
    String value();
}
