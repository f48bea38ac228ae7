package com.yy.mobile.plugin.fennero.core.utils

/** Stand-in for the host's room report helper under this name: an event with its parameters, as ChannelStatsUtil writes it. */
object FenneRoUtils {
    @JvmStatic
    fun reportEvent(eventId: String, params: Map<String, String> = emptyMap()) = ChannelStatsUtil.reportEvent(params, eventId)

    @JvmStatic
    fun reportClick(eventId: String) = ChannelStatsUtil.reportClick(eventId)
}
