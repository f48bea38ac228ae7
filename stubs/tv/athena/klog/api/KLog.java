package tv.athena.klog.api;

/**
 * Stand-in for the host app's KLog: writes each line to the console with its level and tag,
 * formatting the message with its arguments when there are any.
 */
public final class KLog {
    private KLog() {
    }

    private static void write(String level, String tag, String msg, Throwable t, Object... args) {
        String text = msg;
        if (msg != null && args != null && args.length > 0) {
            try {
                text = String.format(msg, args);
            } catch (RuntimeException e) {
                text = msg;
            }
        }
        System.out.println(level + "/" + tag + ": " + text);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }

    public static void i(String tag, String msg, Object... args) { write("I", tag, msg, null, args); }

}
