package com.yy.mobile.ylink.bridge.coreapi

import android.app.Activity
import com.yy.mobile.util.log.Logger

/** Stand-in for the host's navigation service: the login page requests (counted and logged). */
class DreamerNavigationUtilApi {
    @Volatile
    var loginRequests = 0
        private set

    fun toLogin(activity: Activity?, a: Boolean, b: Boolean) {
        loginRequests++
        Logger.info("DreamerNavigationUtilApi", "toLogin (the host would open its login page)")
    }
}
