package com.yy.peiwan.util

import android.view.View
import android.view.ViewGroup

/** Stand-in for the host's Kotlin view helpers. */
object KtExtentionsUtil {
    /** The group's children, in order. */
    /** Takes the view out of its parent, if it has one. */
    @JvmStatic
    fun detach(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun ViewGroup.childrenOf(): List<View> = (0 until childCount).map { getChildAt(it) }
}
