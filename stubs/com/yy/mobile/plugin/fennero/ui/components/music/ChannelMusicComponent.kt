package com.yy.mobile.plugin.fennero.ui.components.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent

/**
 * Stand-in for the host's room music component: a room component whose view holds the music
 * float container (channel_music_float) that subclasses fill.
 */
open class ChannelMusicComponent : BaseRoomComponent() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(FrameLayout(inflater.context).apply { id = R.id.channel_music_float },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
}
