package com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import java.io.File

/**
 * Stand-in for the host's mp4 effect player (its video decoder can't be had): it plays a cached
 * effect file as one solid violet shape for PLAY_MS, then tells its listener that it completed.
 */
class Mp4PlayerView(context: Context) : FrameLayout(context) {
    interface OnPlayerListener {
        fun onPlayStart()
        fun onPlayComplete()
    }

    private var listener: OnPlayerListener? = null
    private var displayMode = 0
    private val shape = View(context).apply {
        background = GradientDrawable().apply { setColor(Color.parseColor("#7E57C2")); cornerRadius = 24f }
        visibility = View.GONE
    }

    init {
        addView(shape, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setDisPlayModel(mode: Int) {
        displayMode = mode
    }

    fun setOnPlayerListener(listener: OnPlayerListener) {
        this.listener = listener
    }

    fun play(path: String) {
        if (!File(path).isFile) return
        shape.visibility = View.VISIBLE
        listener?.onPlayStart()
        postDelayed({
            shape.visibility = View.GONE
            listener?.onPlayComplete()
        }, PLAY_MS)
    }

    companion object {
        const val PLAY_MS = 2000L
    }
}
