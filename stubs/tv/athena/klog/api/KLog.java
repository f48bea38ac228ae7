/*
 * Forwards each level to Logger; String.format runs only when arguments are given.
 */
package tv.athena.klog.api;

import com.yy.mobile.util.log.Logger;

/**
 * Stand-in for the host framework's KLog: the same console output as the host's Logger.
 */
public final class KLog {
    private KLog() {
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, String msg, Object... args) { Logger.verbose(tag, format(msg, args)); }

    public static void d(String tag, String msg, Object... args) { Logger.debug(tag, format(msg, args)); }

    public static void i(String tag, String msg, Object... args) { Logger.info(tag, format(msg, args)); }

    public static void w(String tag, String msg, Object... args) { Logger.warn(tag, format(msg, args)); }

    public static void e(String tag, String msg, Throwable t) { Logger.error(tag, msg, t); }

    public static void e(String tag, String msg, Object... args) { Logger.error(tag, format(msg, args)); }
}
