package com.yy.mobile.util.log;

/**
 * Stand-in for the host app's AppLog logger: the same console output as Logger.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void d(Object tag, String msg, Object... args) { Logger.debug(tag, LogFormat.format(msg, args)); }

    public static void debug(Object tag, String msg, Object... args) { Logger.debug(tag, LogFormat.format(msg, args)); }

    public static void info(Object tag, String msg, Object... args) { Logger.info(tag, LogFormat.format(msg, args)); }

    public static void warn(Object tag, String msg, Object... args) { Logger.warn(tag, LogFormat.format(msg, args)); }

    public static void e(Object tag, String msg, Throwable t) { Logger.error(tag, msg, t); }

    public static void error(Object tag, String msg, Throwable t) { Logger.error(tag, msg, t); }

    public static void error(Object tag, String msg, Object... args) { Logger.error(tag, LogFormat.format(msg, args)); }
}
