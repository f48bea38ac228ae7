package com.yy.mobile.plugin.fennero.ui.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.yy.mobile.plugin.fennero.core.plugins.gameplugin.ChannelOnlineCountEvent
import servicelocator.ServiceLocator

/**
 * Stand-in for the host's send-game-card dialog: one "send" button that sends the user's game card
 * to the public chat (the host's game-card core then starts its cool-down) and closes the dialog.
 */
class ChannelSendGameCardComponent : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "发送"
            setOnClickListener {
                ServiceLocator.get(ChannelOnlineCountEvent::class.java)?.onGameCardSent(COOLDOWN_SECONDS)
                dismissAllowingStateLoss()
            }
        }

    companion object {
        /** The host's wait between two cards. */
        const val COOLDOWN_SECONDS = 10
    }
}
