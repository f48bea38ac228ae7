package com.baidu.yy.mobile.pandora.base;

import java.util.Arrays;

/**
 * Stand-in for the host app's method-trace logger: writes each traced call to the console.
 */
public final class LogInjectManager {
    private LogInjectManager() {
    }

    public static void info(String tag, String method, Object... args) {
        System.out.println("I/" + tag + ": " + method + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    /** The array form: the method name first, then its arguments. */
    public static void info(String tag, Object[] methodAndArgs) {
        System.out.println("I/" + tag + ": " + Arrays.toString(methodAndArgs));
    }
}
