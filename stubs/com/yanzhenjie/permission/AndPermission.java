package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the AndPermission library (not served by Maven Central): whether the app holds every
 * permission of the given groups.
 */
public final class AndPermission {
    private AndPermission() {
    }

    /** The permission requests of a context (the overlay one). */
    public static Overlay.Options with(Context context) {
        return new Overlay.Options(context);
    }

    /** Whether the app holds every one of the permissions. */
    public static boolean hasPermissions(Context context, String... permissions) {
        return hasPermissions(context, new String[][]{permissions});
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
