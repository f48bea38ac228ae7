package com.yy.mobile.plugin.fennero.core.api

import com.yy.mobile.plugin.fennero.core.entity.ChannelMessage

/** Stand-in for the host's public-chat service: the messages added to the chat. */
class IChannelChatApi {
    val messages = mutableListOf<ChannelMessage>()

    fun addChannelMessage(msg: ChannelMessage) {
        messages.add(msg)
    }
}
