package com.yy.peiwan.util

import android.content.res.Resources

/** Stand-in for the host's density helper: dp to pixels on the device's display. */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    /** The view's clicks as a stream (one Unit a click) while someone subscribes. */
    @JvmStatic
    fun clicks(view: android.view.View): io.reactivex.Observable<Unit> = io.reactivex.Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(Unit) }
        emitter.setCancellable { view.setOnClickListener(null) }
    }
}
