/*
 * A message row that shows a nickname prefix followed by the speech text, with the text typed out
 * one character every 120 ms. It follows the same tick loop as TypewriterTextView. Each update
 * rebuilds a SpannableStringBuilder from the prefix and the current content, so displayedText
 * tracks only the content and never the prefix. setUpMessage stores the id, uid and completion
 * flag returned by getMessageId and getMessageUid, builds the prefix, then either shows the full
 * content at once or starts or continues the loop. resetView clears state and cancels a pending
 * tick so the row can be reused.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import com.yy.peiwan.util.EmojiReader
import dimens.DimensUtil

class VideoSTTMessageItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), MessageItemView {

    private var userId: Long = 0
    private var complete = false
    private var typing = false
    private var messageId: String = ""

    private var nickPrefix: CharSequence = ""
    private var displayedText: String = ""
    private var fullText: String = ""
    private val typingIntervalMs: Long = 120

    private val nickColor: Int = context.resources.getColor(R.color.c_ffebff96)
    private val contentColor: Int = context.resources.getColor(R.color.c_8CFFFFFF)
    /**
     * AbsoluteSizeSpan with one argument takes pixels, so the 13 dp sizes are converted to pixels
     * here.
     */
    private val nickSize: Int = DimensUtil.dp(13).toInt()
    private val contentSize: Int = DimensUtil.dp(13).toInt()

    init {
        setPadding(0, 0, 0, 0)
        // Full width, height wrapping the text, and a 3 dp gap above each row.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = DimensUtil.dp(3).toInt()
        layoutParams = lp
        gravity = Gravity.LEFT
    }

    override fun getMessageId(): String? {
        return messageId
    }

    override fun getMessageUid(): Long {
        return userId
    }

    override fun resetView() {
        typing = false
        complete = false
        displayedText = ""
        fullText = ""
        messageId = ""
        userId = 0
        nickPrefix = ""
        removeCallbacks(animationRunnable)
        text = ""
    }

    override fun setUpMessage(message: STTMessageItem) {
        complete = message.isCompleted
        messageId = message.messageId
        userId = message.uid

        // 昵称最多截取9个字符，后接"： "
        nickPrefix = EmojiReader.truncate(message.nick, 9) + "： "

        // A null displayText counts as empty. An empty, incomplete text puts nothing on screen
        // from this call, because the tick loop has no character to add.
        val contentText = message.displayText ?: ""

        // 如果已经完成或者超过最大长度，直接设置全文
        if (message.isCompleted || contentText.length > 100) {
            typing = false
            removeCallbacks(animationRunnable)
            displayedText = contentText
            fullText = contentText
            // 完整句子，一次性设置
            applySpannableText(nickPrefix, contentText)
            return
        }

        // 正常模式：打字机效果
        if (displayedText != contentText) {
            fullText = contentText
            if (!typing) {
                startTypingAnimation()
            }
        }
    }

    private fun startTypingAnimation() {
        typing = true
        postDelayed(animationRunnable, typingIntervalMs)
    }

    /**
     * Example: the prefix "Abc： " (5 characters) with the content "hi" gives nick spans over 0–5
     * and content spans over 5–7.
     */
    private fun applySpannableText(nickPrefix: CharSequence, contentText: String) {
        val builder = SpannableStringBuilder()
        builder.append(nickPrefix)
        val nickEnd = builder.length
        builder.append(contentText)
        val contentEnd = builder.length
        builder.setSpan(ForegroundColorSpan(nickColor), 0, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(nickSize), 0, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The content spans are skipped when the content is empty, leaving only the styled prefix.
        if (nickEnd < contentEnd) {
            builder.setSpan(ForegroundColorSpan(contentColor), nickEnd, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(contentSize), nickEnd, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = builder
    }

    private val animationRunnable = Runnable {
        if (displayedText.length < fullText.length) {
            val nextLength = displayedText.length + 1
            displayedText = fullText.substring(0, nextLength)
            // The whole styled text is rebuilt on each tick rather than appended to.
            applySpannableText(nickPrefix, displayedText)
            startTypingAnimation()
        } else {
            typing = false
        }
    }
}
