package com.yy.peiwan.util

import android.content.Context

/** Stand-in for the host's game-package helper: whether a game app is installed, and starting it. */
object GamePackageUtil {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean =
        !packageName.isNullOrEmpty() && context.packageManager.getLaunchIntentForPackage(packageName) != null

    @JvmStatic
    fun launch(context: Context, packageName: String) {
        context.packageManager.getLaunchIntentForPackage(packageName)?.let { context.startActivity(it) }
    }
}
