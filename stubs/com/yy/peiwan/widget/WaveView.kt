package com.yy.peiwan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the host's speaking-wave view: while started it draws one ring in its centre colour
 * around the avatar (the host animates expanding waves); stopped, it draws nothing.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.parseColor("#FF4FC3F7")
    }

    var isStarted: Boolean = false
        private set

    fun setWaveStart(start: Boolean) {
        if (isStarted != start) {
            isStarted = start
            invalidate()
        }
    }

    fun setWaveCenterColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isStarted) {
            canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - paint.strokeWidth, paint)
        }
    }
}
