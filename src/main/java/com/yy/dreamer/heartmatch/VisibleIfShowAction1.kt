package com.yy.dreamer.heartmatch

import android.view.View

// Shows the view and runs [then] when [condition] holds, otherwise hides it.
inline fun <reified T : View> T.visibleIf(condition: Boolean, crossinline then: T.() -> Unit = {}): T =
        if (condition) { visibility = View.VISIBLE; then(); this } else { visibility = View.GONE; this }
