package com.yy.dreamer.managertool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * Stand-in for the host's game manager tools panel of a room: a plain dialog with its title (the
 * host's tools are not part of this stand-in).
 */
class PcManagerToolsDialogComponent : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = "游戏管理器" }
}
