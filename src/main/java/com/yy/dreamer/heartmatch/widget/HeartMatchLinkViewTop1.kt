/*
 * Shows a heart value as text over a fixed-size heart image, with a small badge tied below the
 * heart, all placed by ConstraintLayout rules. The init block builds the three child views and
 * gives each a generated id. It adds the heart first, because the text and badge constraints refer
 * to the heart's id. Callers then pass new numbers to updateValue, which only rewrites the text
 * view's string.
 */
package com.yy.dreamer.heartmatch.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dp

/**
 * 心动热度排行榜（Top 1）样式的心动值链接视图
 *
 * 视觉层级：
 *  - 最底层：热度心（R.drawable.drbase_heart_center），尺寸 61x34 dp；
 *  - 中间层：由 [LinkTextView] 渲染的心动值文本，根据 value 自动转换为 `k` 单位并居中显示在心内部；
 *  - 最顶层：Top 1 徽章（R.drawable.drbase_top_1），尺寸 35x13 dp，吸附在心底部中央并向上偏移。
 *
 * 布局通过 [ConstraintLayout] 实现。
 */
class HeartMatchLinkViewTop1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HeartMatchLinkViewUpdater(context, attrs, defStyleAttr) {

    private val heartView: ImageView
    private val topBadgeView: ImageView
    private val linkText: LinkTextView

    init {
        // Lets children draw past their own bounds, so the text's blurred glow is not cut off at
        // its view rectangle.
        clipChildren = false
        heartView = ImageView(context).apply {
            id = generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
            contentDescription = null
        }
        topBadgeView = ImageView(context).apply {
            id = generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
            contentDescription = null
        }
        linkText = LinkTextView(context).apply {
            id = generateViewId()
            text = "0"
            contentDescription = null
        }

        // The order of adding is also the drawing order: the heart at the bottom, then the text,
        // then the badge on top.
        addView(heartView, createHeartLayoutParams())
        addView(linkText, createTextLayoutParams(heartView.id))
        addView(topBadgeView, createTop1Params(heartView.id))

        heartView.setImageResource(R.drawable.drbase_heart_center)
        heartView.layoutParams = createHeartLayoutParams()
        topBadgeView.setImageResource(R.drawable.drbase_top_1)
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
    }

    private fun createHeartLayoutParams(): LayoutParams {
        LogInjectManager.info("Inject_HeartMatchLinkViewTop1", arrayOf<Any?>("createHeartLayoutParams"))   
        // Fixed at 61x34 dp, pinned to the parent's top and centered horizontally.
        return LayoutParams(61.dp.toInt(), 34.dp.toInt()).apply {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
        }
    }

    private fun createTextLayoutParams(heartId: Int): LayoutParams {
        LogInjectManager.info("Inject_HeartMatchLinkViewTop1", arrayOf<Any?>("createTextLayoutParams", heartId))
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = heartId
            endToEnd = heartId
            topToTop = heartId
            bottomToBottom = heartId // 整体居中显示在心中央
            // Both the top and bottom edges are tied to the heart, so this margin is taken out of
            // the centering space, and the text sits a little below the heart's exact middle.
            topMargin = 4.dp.toInt()
        }
    }

    private fun createTop1Params(heartId: Int): LayoutParams {
        LogInjectManager.info("Inject_HeartMatchLinkViewTop1", arrayOf<Any?>("createTop1Params", heartId))
        return LayoutParams(35.dp.toInt(), 13.dp.toInt()).apply {
            startToStart = heartId
            endToEnd = heartId
            topToBottom = heartId
            bottomToBottom = ConstraintSet.PARENT_ID
            topMargin = (-6.dp).toInt()
        }
    }

    override fun updateValue(value: Long) {
        LogInjectManager.info("Inject_HeartMatchLinkViewTop1", arrayOf<Any?>("updateValue", value))
        // Values of 10,000 and up are shown in whole thousands, truncated by integer division:
        // 12,345 becomes "12k" and 10,999 becomes "10k", while 9,999 stays "9999". Negative values
        // print as they are.
        linkText.text = if (value >= 10_000) {
            (value / 1000).toString() + "k"
        } else {
            value.toString()
        }
    }

    companion object
}
