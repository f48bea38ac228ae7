package com.yy.mobile.util

import android.app.Activity

/** Stand-in for the host's activity helper: an activity is valid while it is neither finishing nor destroyed. */
object ActivityUtils {
    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
