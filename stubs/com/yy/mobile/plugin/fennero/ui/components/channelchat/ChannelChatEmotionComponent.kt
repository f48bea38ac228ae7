package com.yy.mobile.plugin.fennero.ui.components.channelchat

import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's public-chat input: the users @-mentioned in the text being written, in
 * the order they were added (one entry per user).
 */
object ChannelChatEmotionComponent {
    @JvmStatic
    val atUsers = CopyOnWriteArrayList<AtUser>()

    @JvmStatic
    fun addAtUser(user: AtUser) {
        if (atUsers.none { it.uid == user.uid }) atUsers.add(user)
    }
}
