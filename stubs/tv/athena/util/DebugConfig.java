package tv.athena.util;

/**
 * Stand-in for the host app's debug switch and application context: the start and tests run as a
 * debug build.
 */
public final class DebugConfig {
    public static boolean isDebug = true;

    /** The application context, set by the host as the room starts. */
    public static android.content.Context sAppContext;

    public static android.content.Context getAppContext() {
        return sAppContext;
    }

    public static android.content.Context getContext() {
        return sAppContext;
    }

    private DebugConfig() {
    }
}
