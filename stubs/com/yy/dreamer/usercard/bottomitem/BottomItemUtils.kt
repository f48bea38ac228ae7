package com.yy.dreamer.usercard.bottomitem

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView

/** Stand-in for the host user card's bottom-entry styling helpers. */
object BottomItemUtils {
    @JvmStatic
    fun createBackground(): Drawable = GradientDrawable().apply {
        cornerRadius = 16f
        setColor(0x1AFF6982)
    }

    @JvmStatic
    fun setTextParams(textView: TextView?, width: Int, height: Int) {
        textView ?: return
        val params = textView.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        textView.layoutParams = params
    }
}
