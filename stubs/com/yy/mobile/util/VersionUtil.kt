package com.yy.mobile.util

import android.content.Context

/** Stand-in for the host's app-version helper: the installed package's version name. */
object VersionUtil {
    class Ver(val versionNameWithoutSnapshot: String) {
        override fun toString(): String = versionNameWithoutSnapshot
    }

    @JvmStatic
    fun getLocalVer(context: Context?): Ver {
        val name = context?.let { runCatching { it.packageManager.getPackageInfo(it.packageName, 0).versionName }.getOrNull() }
        return Ver((name ?: "1.0").removeSuffix("-SNAPSHOT"))
    }

    /** The version name alone (the chat message's version). */
    @JvmStatic
    fun getAppVersionName(context: Context?): String = getLocalVer(context).versionNameWithoutSnapshot
}
