package com.yy.mobile.ui.emotion

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.yy.mobile.ui.emotion.bean.EmojiItem

/**
 * Stand-in for the host's emoji panel under a chat input: it fills the container with one button
 * per emoji of the host's emoji list ([emojis]); a tap tells the listener. Shown and hidden with
 * the container.
 */
class EmotionViewManager(
    type: Int,
    context: Context,
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val container: View,
    editText: EditText,
    flag: Boolean,
    extra: Any?,
    private val listener: IDynamicEmotionListener
) {
    init {
        (container as? ViewGroup)?.let { group ->
            for (emoji in emojis) {
                group.addView(TextView(context).apply {
                    text = emoji.name
                    setOnClickListener { listener.onClickItem(emoji) }
                })
            }
        }
    }

    fun getViewVisibility(): Int = container.visibility

    fun setViewVisibility(visibility: Int) {
        container.visibility = visibility
    }

    companion object {
        /** The host's emoji list (the host loads it from its emoji service). */
        @JvmStatic
        val emojis = java.util.concurrent.CopyOnWriteArrayList<EmojiItem>()
    }
}
