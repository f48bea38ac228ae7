package com.yy.mobile.ui.emotion.bean

/** Stand-in for the host's emoji of the emoji panel: its tab, id, name and whether it may be used. */
data class EmojiItem(val tabId: Long, val id: Long, val name: String, val canUse: Boolean = true)
