/*
 * Keeps the last created or resumed activity weakly, clearing it on that activity's destruction;
 * register unregisters first so callbacks aren't doubled.
 */
package com.yy.peiwan.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Stand-in for the host's foreground-activity tracker (the host registers it with the application). */
object GlobleActivityManager : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var current: WeakReference<Activity>? = null

    @JvmStatic
    fun getCurrentActivity(): Activity? = current?.get()

    /** The same, as the property callers read. */
    val currentActivity: Activity?
        @JvmName("currentActivityValue") get() = current?.get()

    @JvmStatic
    fun register(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
