package com.yy.mobile.plugin.fennero.ui.components.roomtagselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * Stand-in for the host's room-tag (room play) selector panel: a plain dialog naming the game id
 * that it was opened with (argument extra_game_id); the host's tag list is not part of it.
 */
open class RoomTagSelectorComponent : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = "房间玩法 ${arguments?.get("extra_game_id") ?: 0}" }
}
