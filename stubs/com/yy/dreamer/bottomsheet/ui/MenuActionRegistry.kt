package com.yy.dreamer.bottomsheet.ui

import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import menuaction.BaseMenuActionFetcher
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's registry of "more" menu fetchers: plug-ins register a fetcher per room
 * type or per display type; the host's menu sheet takes the display type's fetcher for the room,
 * else the room type's.
 */
object MenuActionRegistry {
    object Fetchers {
        private val roomTypes = ConcurrentHashMap<RoomType, BaseMenuActionFetcher>()
        private val displayTypes = ConcurrentHashMap<RoomDisplayType, BaseMenuActionFetcher>()

        @JvmStatic
        fun byRoomType(): MutableMap<RoomType, BaseMenuActionFetcher> = roomTypes

        @JvmStatic
        fun byDisplayType(): MutableMap<RoomDisplayType, BaseMenuActionFetcher> = displayTypes
    }

    /** The fetcher that the menu sheet uses in a room of this layout config, or null. */
    @JvmStatic
    fun fetcherFor(config: LayoutConfig): BaseMenuActionFetcher? =
        Fetchers.byDisplayType()[config.displayType]
            ?: RoomType.values().firstOrNull { it.value == config.roomType }?.let { Fetchers.byRoomType()[it] }
}
