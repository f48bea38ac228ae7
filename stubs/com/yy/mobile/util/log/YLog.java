package com.yy.mobile.util.log;

/**
 * Stand-in for the host app's YLog logger: the same console output as Logger, whose static
 * methods it shares.
 */
public final class YLog extends Logger {
    private YLog() {
    }
}
