/*
 * Extensions for dp-to-pixel scaling and conditional block execution.
 */
package com.zalnelor.ktvui.utils

import android.content.res.Resources

fun Number.dpToPx(): Float {
    return this.toFloat() * Resources.getSystem().displayMetrics.density
}

fun Boolean?.runIfTrue(block: () -> Any?): Any? {
    // Null and false both skip the block and yield null.
    return if (this == true) block() else null
}
