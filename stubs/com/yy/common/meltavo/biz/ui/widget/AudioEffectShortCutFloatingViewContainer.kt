package com.yy.common.meltavo.biz.ui.widget

import android.content.Context
import android.widget.FrameLayout

/**
 * Stand-in for the host's audio-effect shortcut float (the host's art and effect panel can't be
 * had): a plain violet square that the room shows; release ends it.
 */
class AudioEffectShortCutFloatingViewContainer(context: Context) : FrameLayout(context) {
    var released = false
        private set

    init {
        setBackgroundColor(0xFF7E57C2.toInt())
        minimumWidth = (48 * resources.displayMetrics.density).toInt()
        minimumHeight = minimumWidth
    }

    fun release() {
        released = true
    }
}
