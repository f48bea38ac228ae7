package com.yy.mobile.util

import android.content.Context

/** Stand-in for the host's other app-version helper (the same answer as VersionUtil). */
object AppVersionUtil {
    @JvmStatic
    fun getLocalVer(context: Context?): VersionUtil.Ver = VersionUtil.getLocalVer(context)
}
