/*
 * Forwards page-level lifecycle events of live template activities to a PageVisibilityListener:
 * start, resume, pause and stop each become the matching page call, while creation, destruction
 * and state saving are ignored. Each such activity instance reports on its own, so two open at
 * once send interleaved calls.
 */
package com.yy.mobile.lifecycle.channel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.duowan.mobile.basemedia.watchlive.activity.LiveTemplateActivity

/**
 * 只负责监听页面级别的生命周期
 */
internal class ChannelActivityLifecycleCallback(
    private val pageLifecycle: PageVisibilityListener
) : Application.ActivityLifecycleCallbacks {

    /**
     * A type check, so subclasses of LiveTemplateActivity count as channel pages too.
     */
    private fun isChannelActivity(activity: Activity): Boolean {
        return activity is LiveTemplateActivity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        if (isChannelActivity(activity)) {
            pageLifecycle.onPageHidden()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (isChannelActivity(activity)) {
            pageLifecycle.onPageVisible()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (isChannelActivity(activity)) {
            pageLifecycle.onPageStart()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (isChannelActivity(activity)) {
            pageLifecycle.onPageStop()
        }
    }
}
