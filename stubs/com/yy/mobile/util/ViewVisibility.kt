package com.yy.mobile.util

import android.view.View

/** Stand-in for the host's view helper: VISIBLE when the condition holds, else GONE. */
fun <T : View> T.visibleIf(condition: Boolean): T {
    visibility = if (condition) View.VISIBLE else View.GONE
    return this
}

/** The same, the condition asked of a lambda. */
fun <T : View> T.visibleIf(condition: () -> Boolean): T = visibleIf(condition())
