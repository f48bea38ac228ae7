/*
 * A TextView that reveals a message's text one character per tick, with typingIntervalMs between
 * ticks. setUpMessage records the message id, uid and completion flag. It then either shows the
 * whole text at once, when the message is completed or longer than maxLength, or sets the target
 * text and starts the tick loop if it is not already running. animationRunnable grows
 * displayedText by one character of fullText and reposts itself until the two match. Updates that
 * lengthen the text therefore continue from the current progress. reset clears all state and
 * cancels a pending tick so the view can be reused.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem

/**
 * 打字机效果
 */
class TypewriterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val logTag = "TypewriterTextView"

    var userId: Long = 0

    var messageId: String = ""

    // 是否完成
    var complete: Boolean = false

    private var typing = false
    private var displayedText: String = ""
    private var fullText: String = ""
    // 打字速度（ms为单位），可通过xml属性配置
    private var typingIntervalMs: Long = 120
    // 最大目标长度（与VideoSTTMessageItemView保持一致）
    private val maxLength = 100
    
    init {
        attrs?.let { attributeSet ->
            context.obtainStyledAttributes(attributeSet, R.styleable.TypewriterMessageView, 0, 0).apply {
                // Reads the interval from index 0 of the TypewriterMessageView styleable, falling
                // back to 120 ms. Without attrs the field default of 120 stays.
                typingIntervalMs = getInt(0, 120).toLong()
                recycle()
            }
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Every text change, including those made by reset and by each tick, overwrites
        // displayedText, so progress follows what the view shows.
        super.setText(text, type)
        displayedText = text?.toString() ?: ""
    }

    fun reset() {
        typing = false
        complete = false
        displayedText = ""
        fullText = ""
        messageId = ""
        userId = 0
        text = ""
        removeCallbacks(animationRunnable)
    }

    fun setUpMessage(message: STTMessageItem) {
        complete = message.isCompleted
        messageId = message.messageId
        userId = message.uid

        val newText = message.displayText ?: ""

        // 如果已经完成或者超过最大长度，直接设置全文
        if (message.isCompleted || newText.length > maxLength) {
            typing = false
            removeCallbacks(animationRunnable)
            displayedText = newText
            fullText = newText
            text = newText
            return
        }

        // Equal text needs no work. A changed text only replaces fullText: a running loop picks it
        // up on its next tick, otherwise a new loop starts from the current displayedText.
        if (displayedText != newText) {
            // 增量更新：不重新开始，继续之前的进度
            fullText = newText
            if (!typing) {
                startTypingAnimation()
            }
        }
    }

    private fun startTypingAnimation() {
        typing = true
        postDelayed(animationRunnable, typingIntervalMs)
    }

    // 逐字显示的 Runnable，每次执行显示下一个字符
    private val animationRunnable = Runnable {
        if (displayedText.length < fullText.length) {
            // 显示下一个字符
            val nextLength = displayedText.length + 1
            // Example: with displayedText "ab" and fullText "abcd", one tick shows "abc", the next
            // shows "abcd", and the tick after that stops typing. The prefix is cut from fullText,
            // so it follows the latest text.
            displayedText = fullText.substring(0, nextLength)
            text = displayedText
            startTypingAnimation()
        } else {
            typing = false
        }
    }
}
