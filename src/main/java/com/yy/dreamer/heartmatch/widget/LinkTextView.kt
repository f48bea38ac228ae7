/*
 * Draws single-line centered text with a glow behind it. applyGlow stores two glow colors and a
 * blur filter, then asks for a redraw. onDraw paints the text layout twice through that blur,
 * first in a weaker color and then in the full color. The normal TextView drawing then puts the
 * sharp text on top. Init applies a default glow, and a radius of zero or less turns the glow off.
 */
package com.yy.dreamer.heartmatch.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.YLog
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dp

import kotlin.math.ceil
import kotlin.math.roundToInt

class LinkTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var blurFilter: BlurMaskFilter? = null
    private var glowColor: Int = 0
    private var glowAlphaColor: Int = 0

    init {
        setTextColor(ContextCompat.getColor(context, R.color.voice_heart_match_link_text))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        gravity = Gravity.CENTER
        includeFontPadding = false
        isSingleLine = true
        // A software layer is used because BlurMaskFilter is not drawn under hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        if (paddingLeft == 0 && paddingTop == 0 && paddingRight == 0 && paddingBottom == 0) {
            // This default padding is applied only when no padding was set, and it gives the blur
            // room inside the view. If 3.dp were 9 px, the padding would be ceil(13.5) = 14 px on
            // each side.
            val defaultPadding = ceil((3.dp / 2f) * 3f).toInt()
            setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
        }

        applyGlow(ContextCompat.getColor(context, R.color.voice_heart_match_link_glow), 3.dp)
    }

    fun applyGlow(color: Int, radiusPx: Float) {
        LogInjectManager.info("Inject_LinkTextView", arrayOf<Any?>("applyGlow", color, radiusPx))
        glowColor = color
        // The first glow pass keeps 70% of the color's alpha, so 255 becomes 179.
        glowAlphaColor = ColorUtils.setAlphaComponent(color, (Color.alpha(color) * 0.70f).roundToInt())
        blurFilter = if (radiusPx <= 0f) {
            null
        } else {
            val radius = ((radiusPx / 2.0f) - 0.5f) / 0.57735f
            // The floor keeps the radius positive: radiusPx 1 gives (0.5 - 0.5) / 0.57735 = 0,
            // which is raised to 0.01.
            BlurMaskFilter(radius.coerceAtLeast(0.01f), BlurMaskFilter.Blur.NORMAL)
        }
        invalidate()
        YLog.info("LinkTextView", "applyGlow: blurPx=$radiusPx, enabled=${blurFilter != null}")
    }

    override fun onDraw(canvas: Canvas) {
        val layout = this.layout
        val filter = blurFilter
        if (filter != null && layout != null && text.isNotEmpty()) {
            val saveCount = canvas.save()
            val originalColor = paint.color
            val originalMaskFilter = paint.maskFilter
            try {
                // Moves the origin to where TextView draws its layout: the left compound padding
                // horizontally, and vertically the gap between the view's baseline and the first
                // line's baseline, which includes top padding and the gravity offset.
                canvas.translate(
                    compoundPaddingLeft.toFloat(),
                    baseline - layout.getLineBaseline(0).toFloat()
                )
                paint.maskFilter = filter
                paint.color = glowAlphaColor
                layout.draw(canvas)
                paint.color = glowColor
                layout.draw(canvas)
            } finally {
                // super.onDraw uses this same paint, so its color and mask filter are restored
                // even if drawing fails. Otherwise the sharp text would also be drawn blurred.
                paint.color = originalColor
                paint.maskFilter = originalMaskFilter
                canvas.restoreToCount(saveCount)
            }
        }
        super.onDraw(canvas)
    }

    companion object
}
