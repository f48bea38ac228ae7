package com.yy.mobile.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the host's keep-from-obfuscation marker. */
@Retention(RetentionPolicy.CLASS)
public @interface DontProguardClass {
}
