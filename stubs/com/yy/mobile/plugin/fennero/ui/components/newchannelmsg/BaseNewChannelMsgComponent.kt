package com.yy.mobile.plugin.fennero.ui.components.newchannelmsg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.api.IChannelChatApi
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent

/**
 * Stand-in for the host's public-chat message component: a list of the messages that the host's
 * public-chat service holds, shown again each time the component resumes.
 */
open class BaseNewChannelMsgComponent : BaseRoomComponent() {
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }.also { list = it }

    override fun onResume() {
        super.onResume()
        val list = list ?: return
        list.removeAllViews()
        DartsApi.getDartsNullable(IChannelChatApi::class.java)?.messages?.forEach { msg ->
            list.addView(TextView(list.context).apply { text = msg.message })
        }
    }
}
