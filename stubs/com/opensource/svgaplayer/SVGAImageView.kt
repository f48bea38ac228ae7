package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Stand-in for the SVGA player library's view: plays the SVGADrawable it holds for its loops
 * (one second each), then tells the callback it finished and, with clearsAfterStop, drops the
 * drawable.
 */
open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {
    var loops = 0
    var clearsAfterStop = true
    /** Whether the animation is dropped when the view leaves the window. */
    var clearAfterDetach = false
    var callback: SVGACallback? = null
    var isAnimating = false
        private set
    private val finish = Runnable { stopAnimation() }

    /** The animation shown (the library's property form of setVideoItem). */
    @set:JvmName("assignVideoItem")
    var videoItem: SVGAVideoEntity?
        get() = (drawable as? SVGADrawable)?.videoItem
        set(value) = setVideoItem(value)

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        setImageDrawable(videoItem?.let { SVGADrawable(it) })
    }

    fun startAnimation() {
        val entity = (drawable as? SVGADrawable)?.videoItem ?: return
        isAnimating = true
        removeCallbacks(finish)
        if (loops > 0) {
            postDelayed(finish, entity.durationMs * loops)
        }
    }

    /** Stops, and clears the image when clear is true. */
    fun stopAnimation(clear: Boolean) {
        stopAnimation()
        if (clear) setImageDrawable(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (clearAfterDetach) stopAnimation(true)
    }

    fun stopAnimation() {
        if (!isAnimating) return
        isAnimating = false
        removeCallbacks(finish)
        if (clearsAfterStop) {
            setImageDrawable(null)
        }
        callback?.onFinished()
    }
}
