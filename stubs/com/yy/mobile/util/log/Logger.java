/*
 * Prints each log call to standard output as level, tag and message, followed by any throwable's
 * stack trace. Every public method passes a one-letter level to write, and a Class tag is shown by
 * its simple name.
 */
package com.yy.mobile.util.log;

/**
 * Stand-in for the host app's logger: writes to the console with the level and tag. A tag may be
 * any object (some callers pass a class).
 */
public class Logger {
    protected Logger() {
    }

    private static void write(String level, Object tag, String msg, Throwable t) {
        String name = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
        System.out.println(level + "/" + name + ": " + msg);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }

    public static void v(Object tag, String msg) { write("V", tag, msg, null); }

    public static void verbose(Object tag, String msg) { write("V", tag, msg, null); }

    public static void d(Object tag, String msg) { write("D", tag, msg, null); }

    public static void debug(Object tag, String msg) { write("D", tag, msg, null); }

    public static void dFormat(Object tag, String format, Object... args) { write("D", tag, String.format(format, args), null); }

    public static void i(Object tag, String msg) { write("I", tag, msg, null); }

    public static void inf(Object tag, String msg) { write("I", tag, msg, null); }

    public static void info(Object tag, String msg) { write("I", tag, msg, null); }

    public static void log(Object tag, String msg) { write("I", tag, msg, null); }

    public static void logInfo(Object tag, String msg) { write("I", tag, msg, null); }

    public static void infoFormat(Object tag, String format, Object... args) { write("I", tag, String.format(format, args), null); }

    public static void w(Object tag, String msg) { write("W", tag, msg, null); }

    public static void w(Object tag, String msg, Throwable t) { write("W", tag, msg, t); }

    public static void warn(Object tag, String msg) { write("W", tag, msg, null); }

    public static void e(Object tag, String msg) { write("E", tag, msg, null); }

    public static void e(Object tag, String msg, Throwable t) { write("E", tag, msg, t); }
    public static void e(Object tag, String msg, Throwable t, Object... args) { write("E", tag, msg, t); }

    public static void error(Object tag, String msg) { write("E", tag, msg, null); }

    public static void error(Object tag, Throwable t) { write("E", tag, String.valueOf(t), t); }

    public static void error(Object tag, String msg, Throwable t) { write("E", tag, msg, t); }

    public static void errorWithCause(Object tag, String msg, Throwable t) { write("E", tag, msg, t); }

    public static void errorWithThrowable(Object tag, String msg, Throwable t) { write("E", tag, msg, t); }

    public static void logError(Object tag, String msg, Throwable t) { write("E", tag, msg, t); }
}
