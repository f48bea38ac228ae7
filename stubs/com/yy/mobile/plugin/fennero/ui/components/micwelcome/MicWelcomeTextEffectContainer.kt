package com.yy.mobile.plugin.fennero.ui.components.micwelcome

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Stand-in for the host's mic-welcome text layer: shows one welcome line at a time for its
 * duration, then hides and tells the manager it has ended.
 */
class MicWelcomeTextEffectContainer(context: Context) : FrameLayout(context) {
    val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#CC7B1FA2"))
        setPadding(24, 8, 24, 8)
        visibility = View.GONE
    }
    private var onEnd: (() -> Unit)? = null
    private val end = Runnable { finish() }

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    val isPlaying: Boolean get() = onEnd != null

    fun play(text: CharSequence, durationMs: Long, onEnd: () -> Unit) {
        this.onEnd = onEnd
        textView.text = text
        textView.visibility = View.VISIBLE
        postDelayed(end, durationMs)
    }

    private fun finish() {
        textView.visibility = View.GONE
        val callback = onEnd
        onEnd = null
        callback?.invoke()
    }

    fun stop() {
        removeCallbacks(end)
        onEnd = null
        textView.visibility = View.GONE
    }

    fun detach() {
        (parent as? android.view.ViewGroup)?.removeView(this)
    }

    fun release() {
        removeAllViews()
    }
}
