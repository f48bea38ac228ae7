package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** Stand-in for the SVGA player library's drawable of an animation: one solid oval in its colour. */
class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {
    /** The texts and images put into the animation's layers. */
    var dynamicItem: SVGADynamicEntity = SVGADynamicEntity()
        private set

    constructor(videoItem: SVGAVideoEntity, dynamicItem: SVGADynamicEntity) : this(videoItem) {
        this.dynamicItem = dynamicItem
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = videoItem.color }

    override fun draw(canvas: Canvas) {
        canvas.drawOval(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
