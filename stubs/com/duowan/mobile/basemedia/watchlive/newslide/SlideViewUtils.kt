package com.duowan.mobile.basemedia.watchlive.newslide

import android.view.View
import android.view.ViewGroup

/** Stand-in for the host's live-slide view helper: takes a view out of its parent. */
object SlideViewUtils {
    @JvmStatic
    fun detachFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    @JvmStatic
    fun removeView(view: View?) = detachFromParent(view)

    @JvmStatic
    fun release(view: View?) = removeView(view)
}
