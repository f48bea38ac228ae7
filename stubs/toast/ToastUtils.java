package toast;

import android.app.ActivityThread;
import android.app.Application;
import android.widget.Toast;

/**
 * Stand-in for the host app's toast helper: shows the text in a short Toast of the running
 * application.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(String text) {
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        }
    }
}
