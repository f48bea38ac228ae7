/*
 * Displays a seat label made of an order badge and a scrolling name text, both inflated from one
 * layout into this FrameLayout. Callers set the badge size, the seat number and the name
 * separately. Selection state drives only the badge background, which switches between a brighter
 * and a fainter oval gradient.
 */
package com.yy.dreamer.obbevia.seat.widget

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.noober.background.drawable.DrawableCreator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.visibleIf

/**
 * <p> 用户麦上名字
 *
 */
class MicNameSeatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val orderView: TextView
    private val nameView: MarqueeLayoutTextView

    init {
        // Attaching to root adds the inflated children directly to this view, so the returned view
        // is this FrameLayout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.drbase_mic_name_view, this, true)
        orderView = view.findViewById(R.id.tv_mic_order)
        nameView = view.findViewById(R.id.tv_mic_name)
    }

    fun setSeatDimen(width: Int, height: Int) {

        // Only edits layout params that already exist; if the badge has none, the size is silently
        // ignored.
        orderView.layoutParams?.apply {
            this.width = width
            this.height = height
        }
    }


    fun getMicName(): String {
        // Yields an empty string rather than null when the name view has no text.
        return nameView.getText()?.toString() ?: ""
    }

    fun setAlvoRio(index: Int) {
        // For index 3 the badge reads "3座".
        orderView.text = "${index}座"
    }

    fun setMicName(name: String) {
        // 名字为空时隐藏
        nameView.visibleIf(name.isNotEmpty())
        nameView.setText(SpannableString.valueOf(name))
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Both branches build a new drawable on every call. The stroke is 0.5 dp converted with
        // the app's density, falling back to system resources. At density 3 that gives 1.5 px.
        orderView.background = when {
            // The selected style uses higher alpha for both the fill and the stroke than the
            // unselected one.
            selected -> DrawableCreator.Builder()
                    .setShape(DrawableCreator.Shape.Oval)
                    .setGradientAngle(270)
                    .setGradientColor(0x4dffffff, 0x40ffffff)
                    .setStrokeColor(0x66ffffff)
                    .setStrokeWidth(0.5f * (BasicConfig.getInstance()?.appContext?.resources
                            ?: Resources.getSystem()).displayMetrics.density)
                    .build()
            else -> DrawableCreator.Builder()
                    .setShape(DrawableCreator.Shape.Oval)
                    .setGradientAngle(270)
                    .setGradientColor(0x0dffffff, 0x14ffffff)
                    .setStrokeColor(0x33ffffff)
                    .setStrokeWidth(0.5f * (BasicConfig.getInstance()?.appContext?.resources
                            ?: Resources.getSystem()).displayMetrics.density)
                    .build()
        }
    }
}
