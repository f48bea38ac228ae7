package com.yy.mobile.plugin.fennero.core.utils

/** Stand-in for the host's room statistics helper: the event with the channel's parameters, to the log. */
object FenneRoUtils {
    @JvmStatic
    fun reportEvent(eventId: String) = ChannelStatsUtil.reportEvent(eventId)

    @JvmStatic
    fun reportClick(eventId: String) = ChannelStatsUtil.reportClick(eventId)
}
