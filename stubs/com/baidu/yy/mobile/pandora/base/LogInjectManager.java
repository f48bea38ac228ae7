package com.baidu.yy.mobile.pandora.base;

import java.util.Arrays;

/**
 * Stand-in for the host app's method-trace logger: writes each traced call to the console.
 */
public final class LogInjectManager {
    private LogInjectManager() {
    }

    /** A traced call given as one array: the method name, then its arguments. */
    public static void info(String tag, Object... args) {
        System.out.println("I/" + tag + ": " + Arrays.toString(args));
    }

    public static void info(String tag, String method, Object... args) {
        System.out.println("I/" + tag + ": " + method + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }
}
