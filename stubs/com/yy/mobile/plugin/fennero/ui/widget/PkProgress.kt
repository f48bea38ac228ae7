package com.yy.mobile.plugin.fennero.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the host's PK score bar: the two sides' totals (each update adds the given deltas),
 * drawn as a red left and a blue right share of the bar; hidden until a score arrives, and marked
 * playing or not. The host's lightning, hint, fonts and score animation are left out.
 */
class PkProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var leftScore = 0L
        private set
    var rightScore = 0L
        private set
    var isPlaying = false
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setAddScoreContainerRes(id: Int) {}
    fun setFpsAnimationEnable(enable: Boolean) {}
    fun setFpsAnimationFrames(frames: Int) {}
    fun setLimitWidth(dp: Int) {}
    fun setHintRes(res: Int) {}
    fun setTypeFace(typeface: Typeface?) {}
    fun setLightning(url: String, loop: Boolean) {}

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }

    /** Shows or hides the bar; hiding also clears the totals (a new round counts from zero). */
    fun setProgressVisible(visible: Boolean) {
        if (!visible) {
            leftScore = 0L
            rightScore = 0L
        }
        visibility = if (visible) VISIBLE else INVISIBLE
        invalidate()
    }

    fun animateScore(addLeft: Long, addRight: Long, animate: Boolean) {
        leftScore += addLeft
        rightScore += addRight
        visibility = VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val total = leftScore + rightScore
        val split = if (total == 0L) width / 2f else width * leftScore.toFloat() / total
        paint.color = Color.RED
        canvas.drawRect(0f, 0f, split, height.toFloat(), paint)
        paint.color = Color.BLUE
        canvas.drawRect(split, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
