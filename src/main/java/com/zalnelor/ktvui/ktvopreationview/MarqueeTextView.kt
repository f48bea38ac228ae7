package com.zalnelor.ktvui.ktvopreationview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/** The song name in the operation bar: scrolls when restarted, stands still once stopped. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine(true)
        marqueeRepeatLimit = -1
    }

    fun restart() {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isSelected = false
        isSelected = true
    }

    fun stopScroll() {
        isSelected = false
        ellipsize = TextUtils.TruncateAt.END
    }
}
