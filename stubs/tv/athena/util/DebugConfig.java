package tv.athena.util;

/**
 * Stand-in for the host app's debug switch: the start and tests run as a debug build.
 */
public final class DebugConfig {
    public static boolean isDebug = true;

    private DebugConfig() {
    }
}
