package com.noober.background.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Stand-in for the noober background library's drawable builder (not served): a GradientDrawable
 * of a solid colour with rounded corners. Callers name its steps in the library's shrunk form:
 * _L the solid colour, _g the corner radius, _0 build.
 */
class DrawableCreator {
    class Builder {
        private var solidColor = 0
        private var cornersRadius = 0f

        fun _L(color: Int): Builder = apply { solidColor = color }

        fun _g(radius: Float): Builder = apply { cornersRadius = radius }

        fun _0(): Drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(solidColor)
            cornerRadius = cornersRadius
        }
    }
}
