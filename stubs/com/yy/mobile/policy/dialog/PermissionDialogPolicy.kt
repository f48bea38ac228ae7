package com.yy.mobile.policy.dialog

import android.Manifest
import android.app.Activity
import com.yy.common.permission.PermissionUtils
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's mic-permission dialog: the host explains the permission and asks the
 * system; here the system's answer is the permission's grant state: granted runs onGranted, else
 * onForbid.
 */
object PermissionDialogPolicy {
    @JvmStatic
    fun showMicPermissionDialog(
        activity: Activity,
        onGranted: Runnable,
        onForbid: () -> Unit,
        onSettings: () -> Unit,
        title: String,
        description: String,
        extra: Any?
    ) {
        Logger.info("PermissionDialogPolicy", "mic permission: $title")
        if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) onGranted.run() else onForbid()
    }
}
