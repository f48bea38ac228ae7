package com.yy.dreamer.midatia.quickgift

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView

import com.yy.mobile.util.log.YLog
import com.yy.peiwan.util.ClickUtil

/**
 * 一键送礼 entry 按钮视图。
 *
 * 接收业务层 setButtonText / setMode / setSwitch / setTeam 喂值；
 * 用户点击时通过 [MidaTiaQuickGiftManager.onClickEntry] 按当前 team 触发送礼入口。
 */
public class MidaTiaQuickGiftEntryView : FrameLayout {

    /** 居中显示的白色按钮文本。 */
    private val textView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        gravity = android.view.Gravity.CENTER
    }

    /** entry 开关状态。 */
    private var switchOn: Boolean = false

    /** 当前队伍，默认 1。 */
    private var team: Int = 1

    /** @JvmOverloads 让 XML inflate(context,attrs) 与代码 new View(context) 两种路径都可用。 */
    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))

        // 自身可点击、可获取焦点
        isClickable = true
        isFocusable = true

        // 单击 entry → 业务入口
        setOnClickListener { onEntryClicked() }
    }

    /** 点击入口：500ms 内的重复点击忽略，否则按当前 team 触发入口。 */
    private fun onEntryClicked() {
        // Clicks within 500 ms of the last, keyed by this view's id, are dropped before logging or
        // dispatch.
        if (ClickUtil.isFastClick(id.toLong(), 500L)) return
        YLog.info(TAG, "entry click team=$team")
        // The team is read at click time, so setTeam changes apply from the next click.
        MidaTiaQuickGiftManager.onClickEntry(team)
    }

    /**
     * 业务侧注入文本。
     * 空串/null 时关闭整个 entry。
     */
    public fun setButtonText(text: String?) {
        // Empty text only hides the entry and keeps the old label. Non-empty text does not switch
        // it back on.
        if (text.isNullOrEmpty()) {
            setSwitch(false)
        } else {
            textView.text = text
        }
    }

    /**
     * 业务侧注入模式。
     * 1 = 一键送全队；2 = 随机送 1 人；其他值关闭 entry。
     */
    public fun setMode(mode: Int) {
        val text = when (mode) {
            1 -> "一键送全队"
            2 -> "随机送1人"
            else -> {
                // An unknown mode hides the entry, and the return leaves the previous label in
                // place.
                setSwitch(false)
                return
            }
        }
        textView.text = text
    }

    /** 控制 entry 总开关。 */
    public fun setSwitch(on: Boolean) {
        switchOn = on
        // GONE also frees the entry's layout space, unlike INVISIBLE.
        visibility = if (on) VISIBLE else GONE
    }

    /** 设置点击时使用的队伍。 */
    public fun setTeam(team: Int) {
        this.team = team
    }

    companion object {
        private const val TAG: String = "MidaTiaQuickGiftEntryView"
    }
}
