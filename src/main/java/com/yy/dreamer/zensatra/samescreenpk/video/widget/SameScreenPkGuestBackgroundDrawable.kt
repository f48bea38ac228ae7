/*
 * Paints a two-region background whose regions meet along a slanted line running from the top edge
 * down to near the bottom, each region filled with its own linear gradient. Geometry is computed
 * only when the bounds change: onBoundsChange calls updateGeometry, which scales fixed proportions
 * to the bounds and rebuilds both paths and both shaders. draw then just fills the cached paths.
 * Alpha and color filters always go to both paints together.
 */
package com.yy.dreamer.zensatra.samescreenpk.video.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

import com.baidu.yy.mobile.pandora.base.LogInjectManager

/**
 * Guest-side background for the same-screen PK: two paths split by a slanted
 * line, each filled with its own linear gradient.
 */
class SameScreenPkGuestBackgroundDrawable : Drawable() {

    /**
     * Both paths stay empty until bounds are first set, so drawing before that paints nothing.
     */
    private val leftPath = Path()
    private val rightPath = Path()

    /**
     * The shader on each paint is replaced on every geometry update, so the gradient always spans
     * the current bounds.
     */
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    override fun onBoundsChange(bounds: Rect) {
        LogInjectManager.info("Inject_SameScreenPkGuestBackgroundDrawable", arrayOf("onBoundsChange", bounds))
        super.onBoundsChange(bounds)
        updateGeometry(bounds)
    }

    private fun updateGeometry(bounds: Rect) {
        LogInjectManager.info("Inject_SameScreenPkGuestBackgroundDrawable", arrayOf("updateGeometry", bounds))
        // Empty bounds clear both paths so draw fills nothing; the old shaders are left in place
        // but have nothing to paint.
        if (bounds.isEmpty) {
            leftPath.reset()
            rightPath.reset()
            return
        }

        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()

        // Proportions relative to a 375 x 83 reference size
        val radius = 10f * height / 83f
        val cornerX = left + 192f * width / 375f
        val topY = top
        val centerX = left + 184f * width / 375f
        // The bottom edge sits at 80/83 of the height, so a thin strip along the bottom of the
        // bounds is never painted.
        val centerY = top + 80f * height / 83f

        leftPath.reset()
        // The top-left corner is rounded by a quadratic curve whose control point is the bounds
        // corner. The outline then runs along the top to cornerX, slants down to centerX and
        // returns along the bottom.
        leftPath.moveTo(left, topY + radius)
        leftPath.quadTo(left, topY, left + radius, topY)
        leftPath.lineTo(cornerX, topY)
        leftPath.lineTo(centerX, centerY)
        leftPath.lineTo(left, centerY)
        leftPath.close()

        rightPath.reset()
        // The right outline starts at the same cornerX and ends at the same centerX, so both
        // regions share the slanted edge with no gap.
        rightPath.moveTo(cornerX, topY)
        rightPath.lineTo(right - radius, topY)
        rightPath.quadTo(right, topY, right, topY + radius)
        rightPath.lineTo(right, centerY)
        rightPath.lineTo(centerX, centerY)
        rightPath.close()

        // Each gradient runs from the top of the slant to its region's far bottom corner; CLAMP
        // holds the end colors past those points.
        leftPaint.shader = LinearGradient(
            cornerX,
            topY,
            left,
            centerY,
            LEFT_START_COLOR,
            LEFT_END_COLOR,
            Shader.TileMode.CLAMP
        )
        rightPaint.shader = LinearGradient(
            cornerX,
            topY,
            right,
            centerY,
            RIGHT_START_COLOR,
            RIGHT_END_COLOR,
            Shader.TileMode.CLAMP
        )
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        LogInjectManager.info("Inject_SameScreenPkGuestBackgroundDrawable", arrayOf("draw", canvas))
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
    }

    override fun setAlpha(alpha: Int) {
        LogInjectManager.info("Inject_SameScreenPkGuestBackgroundDrawable", arrayOf("setAlpha", alpha))
        leftPaint.alpha = alpha
        rightPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        LogInjectManager.info("Inject_SameScreenPkGuestBackgroundDrawable", arrayOf("setColorFilter", colorFilter))
        leftPaint.colorFilter = colorFilter
        rightPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        LogInjectManager.info("Inject_SameScreenPkGuestBackgroundDrawable", arrayOf("getOpacity"))
        // Translucent, because the paths leave the corners and the bottom strip unpainted.
        return PixelFormat.TRANSLUCENT
    }

    private companion object {
        private const val LEFT_START_COLOR = 0xFFFF9335.toInt()
        private const val LEFT_END_COLOR = 0x99FF9335.toInt()
        private const val RIGHT_START_COLOR = 0xFF4093FF.toInt()
        private const val RIGHT_END_COLOR = 0x994093FF.toInt()
    }
}
