/*
 * Custom View that keeps a clamped progress fraction and redraws on each change.
 */
package com.yy.dreamer.heartmatch.anchorpanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.yy.dreamer.plugin.dreamervoiceroomx.R

/**
 * 阶段区进度条：圆角轨道上按进度（0..1）画出已完成部分。
 */
class HeartMatchProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.voice_heart_match_progress_track)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.voice_heart_match_progress_fill)
    }
    private val rect = RectF()
    private var current = 0f

    /** 当前进度，0..1。 */
    val progress: Float get() = current

    fun setProgress(value: Float) {
        // Out-of-range input is clamped, so 1.5 draws full and -0.2 draws empty; invalidate
        // schedules onDraw.
        current = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the height as corner radius gives rounded ends; the reused rect avoids allocating
        // inside onDraw.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (current > 0f) {
            // Fill width is the fraction of the track: width 200 at 0.25 fills 0 to 50; at 0 the
            // fill is skipped.
            rect.right = width * current
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }
}
