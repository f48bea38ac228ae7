package com.warkiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Stand-in for the IndicatorSeekBar library's seek bar: a 0..100 bar drawn as a track and a
 * filled part; a touch moves the progress and tells the listener, as a setProgress call does.
 */
class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private var listener: OnSeekChangeListener? = null
    private val track = Paint().apply { color = 0x33FFFFFF }
    private val fill = Paint().apply { color = 0xFFFF5C8A.toInt() }
    var progress: Int = 0
        private set

    fun setProgress(value: Float) {
        progress = value.toInt().coerceIn(0, MAX)
        invalidate()
        listener?.onSeeking(SeekParams(this, progress, false))
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> listener?.onStartTrackingTouch(this)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        progress = (event.x / width * MAX).toInt().coerceIn(0, MAX)
        invalidate()
        listener?.onSeeking(SeekParams(this, progress, true))
        return true
    }

    /**
     * Draws no thumb, ticks or indicator, unlike the library, which draws a thumb by default.
     */
    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawRect(0f, y - 2, width.toFloat(), y + 2, track)
        canvas.drawRect(0f, y - 2, width * progress / MAX.toFloat(), y + 2, fill)
    }

    private companion object {
        /**
         * Max is fixed here, unlike the library, where max and min can be set.
         */
        const val MAX = 100
    }
}
