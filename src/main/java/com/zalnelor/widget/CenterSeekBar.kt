/*
 * A horizontal seek bar whose fill grows from the centre toward the thumb and whose label shows
 * progress as a signed offset from the midpoint. Drawables and the range come from styled
 * attributes in init. onMeasure sizes the view and places the thumb from progress, and onDraw
 * paints the background, the centred fill, the thumb and the label. A touch move or setProgress
 * recomputes progress, thumb position and the signed value together and reports them to the
 * listener. Set min and max before calling setProgress, since it clamps against them.
 */
package com.zalnelor.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zalnelor.ktvui.KtvIdTable
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class CenterSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var listener: OnSeekBarChangeListener? = null
    /**
     * Set to 1 on ACTION_DOWN; move events only change progress while it is 1.
     */
    private var tracking = 0
    var mMinWidth = 0
    var mMaxWidth = 0
    var mMaxHeight = 0
    /**
     * Thickness in pixels of the background and fill bars in onDraw, and a lower bound on the
     * measured height.
     */
    var mMinHeight = 12
    protected var mPaddingLeft = 0
    protected var mPaddingRight = 0
    protected var mPaddingTop = 0
    protected var mPaddingBottom = 0

    private var maxProgress = 0
    private var minProgress = 0
    private var progress = 0

    /**
     * Signed value shown above the thumb: progress minus half of maxProgress, so the midpoint
     * reads zero.
     */
    private var displayValue = 0
    private var textPaint = Paint()
    private val textBounds = Rect()

    private var myThumb: Drawable? = null
    private var myProgress: Drawable? = null
    private var myBg: Drawable? = null

    /**
     * Shadow View's width and height; they start as the background's intrinsic size and are
     * replaced by the resolved sizes in onMeasure.
     */
    private var width = 0
    private var height = 0


    /**
     * Horizontal centre of the thumb in pixels; the mapping code places it between thumbWidth/2
     * and width - thumbWidth/2.
     */
    private var thumbX = 0

    /**
     * Fixed from the thumb drawable's intrinsic size at construction.
     */
    private val thumbHeight: Int
    private val thumbWidth: Int

    /**
     * Forwards states such as pressed to a stateful thumb, so the isPressed changes in
     * onTouchEvent switch a selector thumb's look; it redraws only when setState reports a change.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val thumb = myThumb
        if (thumb?.isStateful == true) {
            if (thumb.setState(drawableState)) {
                invalidateDrawable(thumb)
            }
        }
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The background spans the track between the thumb's half-widths and is vertically centred
        // with height mMinHeight.
        val bg = myBg
        bg?.setBounds(thumbWidth / 2, height / 2 - mMinHeight / 2, width - thumbWidth / 2, height / 2 + mMinHeight / 2)
        myBg?.draw(canvas)
        // The fill runs from the view's centre to the thumb on whichever side the thumb lies, e.g.
        // width 220 and thumbX 160 fill 110 to 160.
        if (thumbX > width / 2) {
            myProgress?.setBounds(width / 2, height / 2 - mMinHeight / 2, thumbX, height / 2 + mMinHeight / 2)
        } else if (thumbX < width / 2) {
            myProgress?.setBounds(thumbX, height / 2 - mMinHeight / 2, width / 2, height / 2 + mMinHeight / 2)
        } else {
            myProgress?.setBounds(thumbX + thumbWidth / 2, height / 2 - mMinHeight / 2, width / 2, height / 2 + mMinHeight / 2)
        }
        myProgress?.draw(canvas)

        // The thumb is drawn from the top to its own intrinsic height, centred on thumbX.
        myThumb?.setBounds(thumbX - thumbWidth / 2, 0, thumbX + thumbWidth / 2, thumbHeight)
        myThumb?.draw(canvas)

        // The label is centred horizontally on the thumb; its baseline sits the text height above
        // the top edge, moved down by 2dp using the system density.
        textPaint.getTextBounds(displayValue.toString(), 0, displayValue.toString().length, textBounds)
        canvas.drawText(
            displayValue.toString(), thumbX - textBounds.width() / 2.toFloat(), -textBounds.height()
                .toFloat() + 2 * Resources.getSystem().displayMetrics.density, textPaint
        )
    }

    /**
     * Desired width is the fill's intrinsic width clamped into mMinWidth..mMaxWidth. Height is its
     * intrinsic height capped by mMaxHeight and raised to at least mMinHeight and the thumb
     * height, then padding is added.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w = 0
        var h = 0
        val d = myProgress
        val thumbHeight = if (myThumb == null) 0 else myThumb?.intrinsicHeight

        if (d != null) {
            w = d.intrinsicWidth
            h = d.intrinsicHeight
            val rw = Math.min(mMaxWidth, w)
            w = Math.max(mMinWidth, rw)
            h = Math.max(thumbHeight!!, Math.max(mMinHeight, Math.min(mMaxHeight, h)))
        }

        w += mPaddingLeft + mPaddingRight
        h += mPaddingTop + mPaddingBottom

        // Every measure pass places the thumb from the current progress, or in the centre if max equals min.
        width = View.resolveSizeAndState(w, widthMeasureSpec, 0)
        height = View.resolveSizeAndState(h, heightMeasureSpec, 0)
        // E.g. thumbWidth 20, width 220, range 0..100 and progress 50 give 10 + 200 * 50 / 100 =
        // 110, the centre.
        thumbX = if (maxProgress != minProgress) {
            thumbWidth / 2 + (width - thumbWidth) * (progress - minProgress) / (maxProgress - minProgress)
        } else {
            width / 2
        }
        setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tracking = 1
                isPressed = true
                if (parent != null) {
                    // Stops scrolling parents from taking over the gesture while dragging.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                if (null != listener) {
                    listener!!.onStartTrackingTouch(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (tracking == 1) {

                    // Maps the touch x onto the track between the thumb half-widths as a fraction
                    // in 0..1, pinning touches past either end.
                    val rate =
                        if (event.x <= thumbWidth / 2) {
                            0f
                        } else if (event.x >= width - thumbWidth / 2) {
                            1f
                        } else {
                            Math.abs(event.x - thumbWidth / 2) / (width - thumbWidth)
                        }

                    // Worked: width 220, thumbWidth 20, range 0..100 and x 60 give rate 0.25, p
                    // 25, thumbX 60 and displayValue -(50 - 25) = -25; the thumb snaps to the
                    // integer step, not the raw finger position.
                    val p = ((maxProgress - minProgress) * rate).toInt()
                    thumbX = thumbWidth / 2 + (width - thumbWidth) * p / (maxProgress - minProgress)
                    displayValue = if (p + minProgress > maxProgress / 2) {
                        p + minProgress - maxProgress / 2
                    } else {
                        -(maxProgress / 2 - p - minProgress) //最左边是负值
                    }
                    // Keeps the signed value within plus or minus half of maxProgress.
                    if (this.displayValue > maxProgress / 2) {
                        this.displayValue = maxProgress / 2 //中间值
                    }
                    if (this.displayValue < -(maxProgress / 2)) {
                        this.displayValue = -(maxProgress / 2) //中间值
                    }
                    progress = p + minProgress
                    if (p > maxProgress) {
                        progress = maxProgress
                    } else if (progress < minProgress) {
                        progress = minProgress
                    }
                    if (listener != null) {
                        listener!!.onProgressChanged(this, progress, displayValue, true)
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                invalidate()
                if (listener != null) {
                    listener!!.onStopTrackingTouch(this, progress, displayValue)
                }
            }
        }

        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true
    }


    /**
     * displayProgress receives the signed, centre-relative value; progress receives the raw one.
     */
    interface OnSeekBarChangeListener {

        fun onStartTrackingTouch(seekBar: CenterSeekBar?)

        fun onProgressChanged(seekBar: CenterSeekBar?, progress: Int, displayProgress: Int, isUesr: Boolean)

        fun onStopTrackingTouch(seekBar: CenterSeekBar?, progress: Int, displayProgress: Int)

    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    fun setMinProgress(minProgress: Int) {
        this.minProgress = minProgress
    }

    fun getMinProgress(): Int {
        return minProgress
    }

    fun getMaxProgress(): Int {
        return maxProgress
    }

    /**
     * Clamps into minProgress..maxProgress, then derives thumbX as onMeasure does and the signed
     * value as progress minus half of max, e.g. max 100 and progress 80 give 30.
     */
    fun setProgress(progress: Int) {
        if (progress >= maxProgress) {
            this.progress = maxProgress
        } else if (progress <= minProgress) {
            this.progress = minProgress
        } else {
            this.progress = progress
        }
        thumbX = thumbWidth / 2 + (width - thumbWidth) * (this.progress - minProgress) / (maxProgress - minProgress)

        //中间值为最大值的一半
        this.displayValue = this.progress - maxProgress / 2

        invalidate()
        // Notifies the listener with the user flag set to true, as the touch path does.
        if (listener != null) {
            listener!!.onProgressChanged(this, this.progress, displayValue, true)
        }
    }

    fun getProgress(): Int {
        return progress
    }

    companion object {
        private val TAG = CenterSeekBar::class.java.simpleName
    }

    init {
        // Reads drawables and range from the styled attributes, falling back to bundled drawables
        // when an attribute is missing.
        val array = context.obtainStyledAttributes(attrs, KtvIdTable.idsFirst, defStyleAttr, defStyleAttr)
        myThumb = array.getDrawable(R.styleable.VoiceKtvSeekBar_thumb)
        if (myThumb == null) {
            myThumb = resources.getDrawable(R.drawable.seekbar_thumb_selector)
        }

        myProgress = array.getDrawable(R.styleable.VoiceKtvSeekBar_progressDrawable)
        if (myProgress == null) {
            myProgress = resources.getDrawable(R.drawable.seekbar_progress)
        }

        myBg = array.getDrawable(R.styleable.VoiceKtvSeekBar_backgroundDrawable)
        if (myBg == null) {
            myBg = resources.getDrawable(R.drawable.seekbar_background)
        }


        // Each of these defaults to 0 when the attribute is absent.
        progress = array.getInt(R.styleable.VoiceKtvSeekBar_progress, 0)
        minProgress = array.getInt(R.styleable.VoiceKtvSeekBar_minProgress, 0)
        maxProgress = array.getInt(R.styleable.VoiceKtvSeekBar_maxProgress, 0)

        height = if (myBg == null) 0 else myBg!!.intrinsicHeight
        width = if (myBg == null) 0 else myBg!!.intrinsicWidth

        thumbHeight = if (myThumb == null) 0 else myThumb!!.intrinsicHeight
        thumbWidth = if (myThumb == null) 0 else myThumb!!.intrinsicWidth



        // Recycled after the last read; the TypedArray must not be used afterwards.
        array.recycle()

        textPaint.color = Color.parseColor("#80FFFFFF")
        // Text size is in raw pixels, not scaled by density.
        textPaint.textSize = 30f
        clipToOutline = false

    }
}
