package com.yy.mobile.util.log;

/**
 * Part of the host logger stand-ins: fills a message's format arguments, if it has any.
 */
final class LogFormat {
    private LogFormat() {
    }

    static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
