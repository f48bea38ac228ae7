package com.yy.peiwan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stand-in for the host's quick-phrase row of the chat input: one label per phrase, made by the
 * caller's creator; a tap on a label tells the listener its phrase.
 */
class FastInputLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnLabelClickListener {
        fun onLabelClick(text: String)
    }

    private var creator: ((ViewGroup, Int, String) -> TextView)? = null
    private var listener: OnLabelClickListener? = null

    fun setTextViewCreator(creator: (ViewGroup, Int, String) -> TextView) {
        this.creator = creator
    }

    fun setOnLabelClickListener(listener: OnLabelClickListener) {
        this.listener = listener
    }

    fun setUpData(labels: List<String>) {
        removeAllViews()
        labels.forEachIndexed { i, text ->
            val label = creator?.invoke(this, i, text) ?: TextView(context).apply { this.text = text }
            label.setOnClickListener { listener?.onLabelClick(text) }
            addView(label)
        }
    }
}
