package com.yy.mobile.util.log;

/**
 * Stand-in for the host app's MLog logger: the same console output as Logger, whose static
 * methods it shares.
 */
public final class MLog extends Logger {
    private MLog() {
    }
}
