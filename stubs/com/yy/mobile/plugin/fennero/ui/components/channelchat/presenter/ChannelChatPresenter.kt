package com.yy.mobile.plugin.fennero.ui.components.channelchat.presenter

import android.app.Activity
import channel.ChannelInfoManager
import chatevent.ChannelSendMessageEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.ScreenChatExtInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's public-chat sender of a room screen: a text (with its extras: the
 * @-mentions and their offsets) or an emoji goes to the room's public chat ([publicChat]) unless
 * the signed-in user's text is disabled in the channel; the result goes to the callback and, as a
 * ChannelSendMessageEvent, on the bus.
 */
class ChannelChatPresenter(private val activity: Activity) {
    /** A public-chat message: its text, its extras (null: none) and, for an emoji, its JSON. */
    class Message(val uid: Long, val text: String, val extInfo: ScreenChatExtInfo?, val emojiJson: String? = null)

    fun sendText(text: String, extInfo: ScreenChatExtInfo?, callback: (Boolean) -> Boolean) {
        callback(send(Message(LoginUserHolder.getUid(), text, extInfo)))
    }

    fun sendEmoji(name: String, json: String) {
        send(Message(LoginUserHolder.getUid(), name, null, json))
    }

    fun onEventUnBind() {}

    private fun send(message: Message): Boolean {
        val channel = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        val sent = message.uid > 0L && channel != null && message.uid !in channel.disableTextList
        if (sent) publicChat.add(message)
        EventCenter.getDefault().post(ChannelSendMessageEvent(sent, message.text))
        return sent
    }

    companion object {
        /** The room's public chat, oldest first. */
        @JvmStatic
        val publicChat = CopyOnWriteArrayList<Message>()
    }
}
