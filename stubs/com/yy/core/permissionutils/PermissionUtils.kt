package com.yy.core.permissionutils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Stand-in for the host's camera permission request: the system's answer is the permission state
 * that the user left (granted runs onGranted, otherwise onDenied; the host shows its own settings
 * hint through onRationale only when the system would no longer ask, which it never reports here).
 */
object PermissionUtils {
    @JvmStatic
    fun requestPermissions(activity: Activity, onGranted: Runnable, onDenied: Runnable, onRationale: Runnable) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run()
        } else {
            onDenied.run()
        }
    }
}
