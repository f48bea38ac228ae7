package com.yy.mobile.util

import android.view.View

/** Stand-in for the host's view helpers: GONE when the condition holds, else VISIBLE. */
inline fun <T : View> T.goneIf(condition: () -> Boolean): T {
    visibility = if (condition()) View.GONE else View.VISIBLE
    return this
}
