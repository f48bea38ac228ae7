package com.yy.mobile.plugin.fennero.core.ugcliveroom.entity

/** Stand-in for the host's red-dot modules of the room's menu entries. */
enum class RedDotType(val value: Int) {
    UGC_GAME_LIVE(1),
    HD_TOOL_SEND_RED_PACKET(2),
    UGC_PUBLIC_CHAT(3)
}
