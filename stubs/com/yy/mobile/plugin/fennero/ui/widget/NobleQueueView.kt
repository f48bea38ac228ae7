package com.yy.mobile.plugin.fennero.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Stand-in for the host's noble queue: one solid gold circle per noble user given, in a row no
 * wider than the width set out for it.
 */
class NobleQueueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var outSetWidth = 0
        private set

    fun setOutSetWidth(width: Int) {
        outSetWidth = width
        requestLayout()
    }

    fun setData(list: List<Any?>) {
        removeAllViews()
        val size = (24 * resources.displayMetrics.density).toInt()
        list.forEach { _ ->
            addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.rgb(0xFF, 0xC1, 0x07)) }
            }, LayoutParams(size, size))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = if (outSetWidth > 0) MeasureSpec.makeMeasureSpec(outSetWidth, MeasureSpec.AT_MOST) else widthMeasureSpec
        super.onMeasure(spec, heightMeasureSpec)
    }
}
