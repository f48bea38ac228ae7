package com.example.configcenterannotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the config centre's config annotation: the business line and config name. */
@Retention(RetentionPolicy.RUNTIME)
public @interface BssConfig {
    String bssCode();

    String name();
}
