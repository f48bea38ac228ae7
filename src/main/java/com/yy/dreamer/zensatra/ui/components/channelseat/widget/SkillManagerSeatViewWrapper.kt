/*
 * Builds a horizontal, centred row by inflating the skill-manager seat layout into itself, and
 * gives access to its seat view and a lazily inflated speech-to-text message scroll view. Tapping
 * the send button calls simulateMessageStream, which schedules a fixed list of sample messages to
 * be added one at a time to that scroll view. getSTTMessageScrollView inflates the ViewStub on its
 * first call and caches the result, so the delayed posts and any later callers share the same
 * view.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewStub
import android.widget.Button
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.view.BLLinearLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.STTMessageScrollView
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessage

/**
 * 技能管理座位容器
 */
class SkillManagerSeatViewWrapper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BLLinearLayout(context, attrs, defStyleAttr) {

    private val logTag = "SkillManagerSeatViewWrapper"
    /**
     * Holds the view after the first stub inflation; it stays null if the inflated view is not an
     * STTMessageScrollView.
     */
    private var sttScrollView: STTMessageScrollView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.drbase_layout_skill_manager_seat, this)
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            LogInjectManager.info("Inject_SkillManagerSeatViewWrapper", arrayOf("_init_${"$"}lambda-0", this, it))
            simulateMessageStream()
        }
    }

    /**
     * 模拟连续消息流
     */
    fun simulateMessageStream() {
        LogInjectManager.info("Inject_SkillManagerSeatViewWrapper", arrayOf("simulateMessageStream"))
        // The samples mix first values that go backwards (80 after 120, 70 after 160), interleave
        // three speakers and vary the last boolean, so the scroll view receives out-of-order and
        // partial updates.
        val messages = listOf(
            STTMessage(100L, 12345L, 12345L, 1111L, "爱人", "你好呀你来自哪里呢", false),
            STTMessage(120L, 12345L, 12345L, 1111L, "爱人", "我要准备开始换行了哦", false),
            STTMessage(80L, 12345L, 12345L, 1111L, "爱人", "乱序消息准备开始换行了哦这是最终的整句话的示例", false),
            STTMessage(130L, 12345L, 12345L, 1111L, "爱人", "你好呀你来自哪里呢我要准备开始换行了哦这是最终的整句话的示例", true),

            STTMessage(150L, 12345L, 12345L, 2222L, "窝窝", "你吃饭了吗", false),
            STTMessage(160L, 12345L, 12345L, 2222L, "窝窝", "?吃的什么饭", false),
            STTMessage(70L, 12345L, 12345L, 333L, "哈哈", "哎哟喂什么鬼", true),
            STTMessage(170L, 12345L, 12345L, 2222L, "窝窝", "你吃饭了吗?吃的什么饭?好吃吗", true),
            STTMessage(90L, 12345L, 12345L, 333L, "哈哈", "你能完美进行滚动下一个吗", true),

            STTMessage(100L, 12345L, 12345L, 333L, "哈哈", "滚与滚", false),
            STTMessage(110L, 12345L, 12345L, 333L, "哈哈", "滚与滚111", true),

            STTMessage(120L, 12345L, 12345L, 333L, "哈哈", "滚动2", true),
            STTMessage(130L, 12345L, 12345L, 333L, "哈哈", "滚动3", true),
        )

        // With 13 messages, the last one is posted 12 × 2000 = 24000 ms after the call; each call
        // schedules its own full set of posts.
        messages.forEachIndexed { index, message ->
            // index * 2000L 让每条消息间隔 2s 依次到达
            postDelayed({
                LogInjectManager.info("Inject_SkillManagerSeatViewWrapper", arrayOf("simulateMessageStream${"$"}lambda-2${"$"}lambda-1", this, message))
                getSTTMessageScrollView()?.addMessage(message)
            }, index * 2000L)
        }
    }

    fun getSTTMessageScrollView(): STTMessageScrollView? {
        LogInjectManager.info("Inject_SkillManagerSeatViewWrapper", arrayOf("getSTTMessageScrollView"))
        // Returning the cached view is required because a ViewStub can be inflated only once and
        // is removed from the hierarchy afterwards.
        if (sttScrollView != null) {
            return sttScrollView
        }
        val viewStub = findViewById<ViewStub>(R.id.stt_recycle_view)
        val inflated = viewStub.inflate()
        sttScrollView = inflated as? STTMessageScrollView
        return sttScrollView
    }

    fun getSkillSeatView() : SkillSeatView {
        LogInjectManager.info("Inject_SkillManagerSeatViewWrapper", arrayOf("getSkillSeatView"))
        // Looks the seat up by id on every call rather than caching it.
        return findViewById(R.id.skill_room_seat_0)
    }
}
