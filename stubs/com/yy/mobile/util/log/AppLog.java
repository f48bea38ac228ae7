package com.yy.mobile.util.log;

/**
 * Stand-in for the host app's AppLog logger: the same console output as Logger, whose static
 * methods it shares.
 */
public final class AppLog extends Logger {
    private AppLog() {
    }
}
