/*
 * Sends EVENT_PAGE_VISIBLE through the attached EventModule on lifecycle pause and resume, with
 * ResultData(1) on pause and a default ResultData on resume. The first resume after a module is
 * set is skipped.
 */
package com.zalnelor.ktvweb

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalnelor.ktvweb.bean.ResultData

@Keep
class WebViewLifecycleObserver : LifecycleObserver {

    var mKtvEventModule: EventModule? = null
        set(value) {
            field = value
            // Setting a new module makes the next resume count as the first showing again.
            firstShow = true
        }

    private var firstShow = true


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mKtvEventModule?.notifyEvent(
            "EVENT_PAGE_VISIBLE",
            ResultData(1)
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!firstShow) {
            mKtvEventModule?.notifyEvent(
                "EVENT_PAGE_VISIBLE",
                ResultData()
            )
        }
        firstShow = false
    }
}
