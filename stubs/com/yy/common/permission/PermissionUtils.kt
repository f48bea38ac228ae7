package com.yy.common.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Stand-in for the host's permission helper: the system's grant state, and the "don't ask again" key. */
object PermissionUtils {
    @JvmStatic
    fun getNoRemindKey(): String = "mic_permission_no_remind"

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
