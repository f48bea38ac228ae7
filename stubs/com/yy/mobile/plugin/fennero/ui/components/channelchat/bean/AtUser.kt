package com.yy.mobile.plugin.fennero.ui.components.channelchat.bean

/** Stand-in for the host's public-chat @-mention target. */
data class AtUser(val uid: Long, val nick: String)
