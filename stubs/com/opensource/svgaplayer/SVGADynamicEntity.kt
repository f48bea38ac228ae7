package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.text.TextPaint

/**
 * Stand-in for the SVGA player library's dynamic content (not served): the texts and images that
 * replace the animation's keyed layers.
 */
class SVGADynamicEntity {
    val dynamicTexts = HashMap<String, String>()
    val dynamicImages = HashMap<String, Bitmap>()

    fun setDynamicText(text: String, textPaint: TextPaint, forKey: String) {
        dynamicTexts[forKey] = text
    }

    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImages[forKey] = bitmap
    }
}
