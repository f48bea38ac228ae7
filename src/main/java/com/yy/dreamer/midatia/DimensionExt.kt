package com.yy.dreamer.midatia

import android.content.res.Resources

/** The dp value in pixels, as a float. */
val Int.dpToPxf: Float
    get() = this * Resources.getSystem().displayMetrics.density
