package host

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.os.Bundle
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Closes, after each test, every room screen that the test started and left open, as the app does
 * when the user leaves: its components leave the event bus and its channel is left, so that the
 * next test (of any class) meets none of them.
 */
class ClosesRooms : ExternalResource() {

    private val opened = mutableListOf<RoomActivity>()

    private val watcher = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is RoomActivity) opened.add(activity)
        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun before() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watcher)
    }

    override fun after() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(watcher)
        val instrumentation = Instrumentation()
        opened.filterNot { it.isDestroyed }.forEach {
            if (!it.isFinishing) it.finish()
            if (it.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) instrumentation.callActivityOnPause(it)
            if (it.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) instrumentation.callActivityOnStop(it)
            instrumentation.callActivityOnDestroy(it)
        }
        opened.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
