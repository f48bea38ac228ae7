package com.yy.mobile.plugin.fennero.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper

/** Stand-in for the host's vertical marquee: a flipper over the given pages. */
class VerticalMarqueeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    /** Shows the pages in order from the first; flips through them when autoStart. */
    fun setViews(views: List<View>, autoStart: Boolean) {
        removeAllViews()
        views.forEach { addView(it) }
        if (autoStart) startFlipping() else stopFlipping()
    }

    /** Stops flipping on the current page. */
    fun pauseMarquee() {
        stopFlipping()
    }
}
