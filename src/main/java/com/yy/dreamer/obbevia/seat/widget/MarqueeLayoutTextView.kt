/*
 * Draws one line of styled text through a BoringLayout and, when the text is wider than the view,
 * scrolls it leftwards in a loop. setText builds or reuses the layout and restarts scrolling. It
 * asks for a new layout pass when a wrap_content size changed. After a posted width check,
 * startMarquee runs an Rx interval whose ticks only trigger redraws, and each onDraw moves the
 * text and paints a trailing copy. stopMarquee, also run on detach, disposes the timer and resets
 * the offset.
 */
package com.yy.dreamer.obbevia.seat.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.text.BoringLayout
import android.text.Layout
import android.text.Spannable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes

import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.ColorUtil

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class MarqueeLayoutTextView : View {
    /**
     * Set by startMarquee and cleared by stopMarquee; a new timer is only started while this is
     * null.
     */
    var disposable: Disposable? = null
        get() = field
        set(value) {
            field = value
        }
    private var step = 2 //每次滚动的像素
    private var spannable: Spannable? = null
    private var layout: Layout? = null
    /**
     * Horizontal offset of the first text copy; onDraw lowers it by step on every draw while
     * running, not only on timer ticks, and stopMarquee puts it back to initialX.
     */
    private var marqueeX = 0
    private var initialX = 0
    /**
     * Set only inside the posted block of startMarquee once the timer starts; onDraw scrolls only
     * while it is true.
     */
    private var running = false
    private val logTag = "MarqueeLayoutTextView"

    /**
     * 文本结束后是否停留
     */
    private var reachRightStop = false

    //每次动画间隔时长（毫秒）
    private var period = 32L
    private var textPaint = TextPaint()
    private var align = Paint.Align.CENTER
    /**
     * Font metrics handed to BoringLayout; updateMetrics fills the vertical values from textPaint
     * and setText writes each new text's width.
     */
    private var metrics = BoringLayout.Metrics()

    /**
     * 构造方法
     */
    constructor(context: Context?) : super(context) {
        // Default size is 8 scaled pixels, e.g. 24 px at a scaledDensity of 3, from app resources
        // when available and system resources otherwise; layout preview skips this block.
        if (!isInEditMode) {
            textPaint.textSize = 8 * (BasicConfig.getInstance()?.appContext?.resources
                ?: Resources.getSystem()).displayMetrics.scaledDensity
            textPaint.color = ColorUtil.getColor(R.color.color_white)
            updateMetrics()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            textPaint.textSize = 8 * (BasicConfig.getInstance()?.appContext?.resources
                ?: Resources.getSystem()).displayMetrics.scaledDensity
            textPaint.color = ColorUtil.getColor(R.color.color_white)
            updateMetrics()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!isInEditMode) {
            textPaint.textSize = 8 * (BasicConfig.getInstance()?.appContext?.resources
                ?: Resources.getSystem()).displayMetrics.scaledDensity
            textPaint.color = ColorUtil.getColor(R.color.color_white)
            updateMetrics()
        }
    }

    private fun reStartMarquee(isRequestLayout: Boolean) {
        // Stopping first clears running and disposable, which startMarquee needs before it will
        // start again.
        stopMarquee()
        if (isRequestLayout) {
            requestLayout()
            startMarquee()
        } else {
            startMarquee()

            // running is only set inside the block posted by startMarquee, so here it is still
            // false and the new text is redrawn at once.
            if (!running) {
                invalidate()
            }
        }
    }

    private fun startMarquee() {
        if (running || (period <= 0) || (step <= 0)) {
            return
        }
        val currentLayout = layout ?: return

        post {
            // Scrolls only when the text is wider than the measured view and no timer exists yet.
            if (measuredWidth < currentLayout.width && disposable == null) {
                running = true
                // First tick after one second, then every period ms (32 ms gives about 31 ticks a
                // second); ticks arrive on an io thread, hence postInvalidate.
                disposable = Observable.interval(1000, period, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe {
                        postInvalidate()
                    }
            }
        }
    }

    private fun updateMetrics() {
        // BoringLayout takes its line height from these values, so they must be refreshed after
        // any paint size change.
        metrics.ascent = textPaint.fontMetricsInt.ascent
        metrics.descent = textPaint.fontMetricsInt.descent
        metrics.bottom = textPaint.fontMetricsInt.bottom
        metrics.top = textPaint.fontMetricsInt.top
        metrics.leading = textPaint.fontMetricsInt.leading
    }

    fun onDestory() {
        stopMarquee()
    }

    fun stopMarquee() {
        marqueeX = initialX
        running = false
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // Dropping the handle lets a later startMarquee create a new timer.
        disposable = null
    }

    fun getText(): Spannable? {
        return spannable
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestory()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (null == layout) {
            return
        }
        Logger.d(logTag, "width=$width/${layout?.width}")
        val saveCount = canvas.saveLayer(0f, 0f, width - (paddingLeft.toFloat()), height.toFloat(), null)
        // The one-pass loop lets the scrolling branch break out and skip the still drawing below.
        do {
            // With reachRightStop, scrolling ends once the text's right end reaches the right
            // edge: a width of 200, no padding and text 300 wide stop at marqueeX -100, after
            // which the text is drawn still.
            if (running && (!reachRightStop || reachRightStop && marqueeX > width - paddingLeft - layout!!.width)) {
                canvas.translate(
                    marqueeX.toFloat(),
                    ((height - layout!!.height) / 2).toFloat()
                )
                layout!!.draw(canvas, null, null, 0)

                // A second copy follows once the gap after the first exceeds half the width; the
                // marqueeX terms cancel, so it sits text width plus half the view width further
                // right. Width 200, text 300, marqueeX -250: first ends at 50, gap 150 > 100,
                // second starts at 150.
                if (width - (marqueeX + layout!!.width) > width / 2) {
                    canvas.translate((-marqueeX + marqueeX + layout!!.width + width / 2).toFloat(), 0f)
                    layout!!.draw(canvas, null, null, 0)
                }

                marqueeX -= step
                // Once the first copy has fully left, the offset moves to where the second copy
                // stood, so the loop shows no break: -300 becomes -300 + 300 + 100 = 100.
                if (-marqueeX >= layout!!.width) {
                    marqueeX = marqueeX + layout!!.width + width / 2
                }
                break
            }
            if (align != Paint.Align.CENTER && reachRightStop) {
                align = if (width > (layout?.width ?: 0)) Paint.Align.LEFT else Paint.Align.RIGHT
            }
            when (align) {
                Paint.Align.LEFT -> canvas.translate(0f, ((height - layout!!.height) / 2).toFloat())
                Paint.Align.RIGHT -> canvas.translate(
                    ((width - (layout!!.width))).toFloat(),
                    ((height - layout!!.height) / 2).toFloat()
                )
                else -> canvas.translate(((width - layout!!.width) / 2).toFloat(), ((height - layout!!.height) / 2).toFloat())
            }
            layout!!.draw(canvas, null, null, 0)
        } while (false)
        canvas.restoreToCount(saveCount)
    }

    fun setDefaultTextPaint(tp: TextPaint) {
        textPaint = tp
        updateMetrics()
    }

    fun setMarqueWidth(width: Int) {
        // The view must already have layout params.
        layoutParams.width = width
        requestLayout()
    }

    fun setMicNameTextColor(@ColorRes colorResId: Int) {
        if (!isInEditMode) {
            textPaint.color = ColorUtil.getColor(colorResId)
        }
        // The refreshed metrics are used when the next setText builds a layout.
        updateMetrics()
    }

    fun setMicNameTextSize(size: Float) {
        if (!isInEditMode) {
            textPaint.textSize = size
        }
        updateMetrics()
    }

    fun setReachRightStop(reachRightStop: Boolean) {
        this.reachRightStop = reachRightStop
    }

    /**
     * 改变显示内容，并重置滚动，必须在ＵＩ线程中调用
     */
    fun setText(ss: Spannable) {
        try {
            // A zero ascent means the metrics were never filled, for example when the constructors
            // ran in edit mode.
            if (metrics.ascent == 0) {
                updateMetrics()
            }
            // The width of the whole text, rounded down to whole pixels, becomes the layout width.
            metrics.width = Layout.getDesiredWidth(ss, textPaint).toInt()
            // -10 marks that there was no previous layout
            val oldWidth = if (layout != null) layout!!.width else -10
            val oldHeight = if (layout != null) layout!!.height else -10
            // An existing BoringLayout is reused through replaceOrMake; otherwise a new one is
            // built with the same arguments.
            layout = if (layout == null) {
                BoringLayout(
                    ss,
                    textPaint,
                    metrics.width,
                    Layout.Alignment.ALIGN_NORMAL,
                    0f,
                    0f,
                    metrics,
                    false
                )
            } else if (layout is BoringLayout) {
                (layout as BoringLayout).replaceOrMake(ss,
                    textPaint,
                    metrics.width,
                    Layout.Alignment.ALIGN_NORMAL,
                    0f,
                    0f,
                    metrics,
                    false
                )
            } else {
                BoringLayout(
                    ss,
                    textPaint,
                    metrics.width,
                    Layout.Alignment.ALIGN_NORMAL,
                    0f,
                    0f,
                    metrics,
                    false
                )
            }

            // A new layout pass is requested only when a wrap_content dimension had no previous
            // layout or changed size, e.g. a wrap_content width going from 120 to 150; otherwise
            // scrolling just restarts.
            run restart@{
                if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if (oldWidth == -10) {
                        reStartMarquee(true)
                        return@restart
                    }
                    if (oldWidth != layout!!.width) {
                        reStartMarquee(true)
                        return@restart
                    }
                }

                if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if (oldHeight == -10) {
                        reStartMarquee(true)
                        return@restart
                    }
                    if (oldHeight != layout!!.height) {
                        reStartMarquee(true)
                        return@restart
                    }
                }

                reStartMarquee(false)
            }
            // This is stored only after the layout was rebuilt without throwing, so getText
            // returns the last text that got through; any failure is only logged.
            spannable = ss
        } catch (e: Throwable) {
            Logger.e(logTag, e.toString())
        }
    }
}
