package com.yy.mobile.plugin.fennero.core.freegift

/** Stand-in for the host's event that the room's free-gift ("鲜花") state came: shown or not, and its top-3 value. */
class ChannelGetFreeGiftEventArgs(val isSwitch: Boolean, val top3Value: Long)
