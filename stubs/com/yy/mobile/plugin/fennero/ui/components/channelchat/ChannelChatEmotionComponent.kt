package com.yy.mobile.plugin.fennero.ui.components.channelchat

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import com.yy.peiwan.util.DialogLauncher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's public-chat input: the users @-mentioned in the text being written, in
 * the order they were added (one entry per user); and the room screen's chat bar, which opens the
 * room's chat input dialog with those users.
 */
object ChannelChatEmotionComponent {
    @JvmStatic
    val atUsers = CopyOnWriteArrayList<AtUser>()

    /** The chat input dialog of the room screen (the room screen sets it). */
    @JvmStatic
    var inputDialog: Class<out DialogFragment>? = null

    @JvmStatic
    fun addAtUser(user: AtUser) {
        if (atUsers.none { it.uid == user.uid }) atUsers.add(user)
    }

    /** The chat bar (or its emoji button, [autoEmotion]) was tapped: the dialog opens with the users mentioned so far. */
    @JvmStatic
    fun openInput(activity: FragmentActivity, autoEmotion: Boolean = false) {
        val dialog = inputDialog ?: return
        DialogLauncher.show(activity, activity.supportFragmentManager, dialog, "ChatEmotionHalfDialog",
            bundleOf("KEY_AUTO_EMOTION" to autoEmotion, "KEY_AT_USERS" to ArrayList(atUsers)))
        atUsers.clear()
    }
}
