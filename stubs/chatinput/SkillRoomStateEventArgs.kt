package chatinput

import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser

/** Stand-in for the host's public-chat input event: open the input (and emoji panel) with users to @-mention. */
class SkillRoomStateEventArgs(val showInput: Boolean, val showEmoji: Boolean, val atUsers: List<AtUser>)
