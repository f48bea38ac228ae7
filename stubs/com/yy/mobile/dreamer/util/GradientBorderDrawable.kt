package com.yy.mobile.dreamer.util

import android.graphics.drawable.GradientDrawable

/**
 * Stand-in for the host's gradient-border drawable: a rounded shape filled with the fill colours
 * and outlined in the first border colour.
 */
class GradientBorderDrawable(val borderColors: IntArray, val fillColors: IntArray) :
    GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, fillColors)

/** Stand-in for the host's builder of GradientBorderDrawable. */
class GradientBuilder {
    private var radius = 0f
    private var strokePx = 0f
    private var colors = IntArray(0)
    private var fill = IntArray(0)
    private var type = GradientDrawable.LINEAR_GRADIENT

    fun setCornerRadius(radius: Float) = apply { this.radius = radius }
    fun setStrokeWidth(width: Int) = apply { if (strokePx == 0f) strokePx = width.toFloat() }
    fun setStrokeWidthPx(width: Float) = apply { strokePx = width }
    fun setColors(colors: IntArray) = apply { this.colors = colors }
    fun setGradientType(type: Int) = apply { this.type = type }
    fun setFillColors(colors: IntArray) = apply { fill = colors }

    fun build(): GradientBorderDrawable = GradientBorderDrawable(colors, fill).also {
        it.gradientType = type
        it.cornerRadius = radius
        if (colors.isNotEmpty()) it.setStroke(Math.max(1, strokePx.toInt()), colors[0])
    }
}
