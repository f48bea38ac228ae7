package com.yy.peiwan.baseui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the host's slide switch view: on or off (green or grey); a tap flips it and tells
 * the listener; setting state from code tells nobody.
 */
class SlideSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface SlideListener {
        fun open()
        fun close()
    }

    private var listener: SlideListener? = null

    var state: Boolean = false
        set(value) {
            field = value
            setBackgroundColor(if (value) Color.GREEN else Color.LTGRAY)
        }

    init {
        state = false
        setOnClickListener {
            state = !state
            if (state) listener?.open() else listener?.close()
        }
    }

    fun setSlideListener(listener: SlideListener?) {
        this.listener = listener
    }
}
