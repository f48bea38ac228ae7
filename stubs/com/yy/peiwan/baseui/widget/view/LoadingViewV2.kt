package com.yy.peiwan.baseui.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Stand-in for the host's loading view: its message line. */
class LoadingViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setMessage(message: CharSequence?) {
        text = message
    }
}
