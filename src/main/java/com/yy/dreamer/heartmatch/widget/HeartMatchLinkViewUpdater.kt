/*
 * Base class for ConstraintLayout views that display a number, so callers can push a new value
 * without knowing the concrete layout.
 */
package com.yy.dreamer.heartmatch.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

abstract class HeartMatchLinkViewUpdater @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract fun updateValue(value: Long)

}
