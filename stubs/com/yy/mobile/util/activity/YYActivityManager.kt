package com.yy.mobile.util.activity

import android.app.Activity
import android.app.Application
import com.yy.peiwan.util.GlobleActivityManager

/**
 * Stand-in for the host's activity tracker under its other name: the activity in front, as the
 * host's one foreground-activity tracker (GlobleActivityManager) records it.
 */
object YYActivityManager {
    val currentActivity: Activity? get() = GlobleActivityManager.getCurrentActivity()

    /** The host's side: track the application's activities. */
    fun track(application: Application) = GlobleActivityManager.register(application)
}
