package com.yy.peiwan.util

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** Stand-in for the host's Kotlin view helpers. */
object KtExtentionsUtil {
    /** The group's children, in order. */
    fun ViewGroup.childrenOf(): List<View> = (0 until childCount).map { getChildAt(it) }

    /** The helpers that callers import as KtExtentionsUtil.Companion. */
    object Companion {
        /** The number of dp in pixels of the device. */
        val Int.dp: Float get() = this * Resources.getSystem().displayMetrics.density
    }
}
