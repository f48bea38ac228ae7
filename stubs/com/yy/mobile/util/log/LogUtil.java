package com.yy.mobile.util.log;

/**
 * Stand-in for the host app's LogUtil logger: the same console output as Logger, whose static
 * methods it shares.
 */
public final class LogUtil extends Logger {
    private LogUtil() {
    }
}
