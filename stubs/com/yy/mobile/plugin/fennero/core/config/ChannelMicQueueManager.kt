package com.yy.mobile.plugin.fennero.core.config

import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomType

/**
 * Stand-in for the host's room-config helper (one of the host classes scrambled to this name):
 * the room type of a layout config.
 */
object ChannelMicQueueManager {
    @JvmStatic
    fun getRoomType(config: LayoutConfig): RoomType =
        RoomType.values().firstOrNull { it.value == config.roomType } ?: RoomType.ROOM_NONE
}
