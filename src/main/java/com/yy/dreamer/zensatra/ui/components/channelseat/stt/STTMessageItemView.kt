/*
 * Builds one speech-to-text row as a vertical LinearLayout, with a nickname TextView above a
 * TypewriterTextView that holds the message. The message id and uid are read back from the
 * TypewriterTextView, and resetView clears both children so the row can be filled again by
 * setUpMessage.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.util.EmojiReader
import dimens.DimensUtil

class STTMessageItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), MessageItemView {

    private var nickView: TextView? = null
    private var messageView: TypewriterTextView? = null

    override fun getMessageId(): String? {
        LogInjectManager.info("Inject_STTMessageItemView", arrayOf<Any?>("getMessageId"))
        return messageView?.messageId
    }

    override fun getMessageUid(): Long {
        LogInjectManager.info("Inject_STTMessageItemView", arrayOf<Any?>("getMessageUid"))
        // Returns 0 when the message view is absent.
        return messageView?.userId ?: 0L
    }

    override fun resetView() {
        LogInjectManager.info("Inject_STTMessageItemView", arrayOf<Any?>("resetView"))
        nickView?.text = ""
        // Clears the nickname and the typewriter view, so a reused row shows nothing from its
        // earlier message until setUpMessage runs.
        messageView?.reset()
    }

    override fun setUpMessage(message: STTMessageItem) {
        LogInjectManager.info("Inject_STTMessageItemView", arrayOf<Any?>("setUpMessage", message))
        // The nickname goes through EmojiReader before display; the message text and its id/uid
        // are handed on to the TypewriterTextView.
        val emojiSpan = EmojiReader.processEmoji(message.nick, 9)
        nickView?.text = emojiSpan
        messageView?.setUpMessage(message)
    }

    /**
     * This runs after the null initializers declared above it, so the views assigned here are the
     * ones the other methods use.
     */
    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Gives 3dp of padding above and below each row to space stacked messages; there is no
        // horizontal padding.
        val vPadding = DimensUtil.dp(3).toInt()
        setPadding(0, vPadding, 0, vPadding)

        nickView = TextView(context).apply {
            setTextColor(context.resources.getColor(2131100407))
            textSize = 11f
            gravity = Gravity.LEFT
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        addView(nickView)

        messageView = TypewriterTextView(context).apply {
            setTextColor(context.resources.getColor(R.color.skill_stt_text_color))
            textSize = 12f
            gravity = Gravity.LEFT
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        addView(messageView)
    }
}
