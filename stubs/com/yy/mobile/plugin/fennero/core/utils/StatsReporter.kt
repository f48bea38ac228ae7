package com.yy.mobile.plugin.fennero.core.utils

import com.yy.mobile.util.log.Logger

/** Stand-in for the host's event reports: each is written to the log (the host would upload it). */
object StatsReporter {
    @JvmStatic
    fun reportEvent(eventId: String, withChannel: Boolean, params: Map<String, String>?) =
        ChannelStatsUtil.reportEvent(eventId, withChannel, params ?: emptyMap())

    @JvmStatic
    fun reportGameCardAction(code: String, params: Map<String, String>?) =
        Logger.info("StatsReporter", "game card $code ${params ?: emptyMap()}")

    @JvmStatic
    fun reportFastInputClick(code: String, uid: Long, params: Map<String, String>?) =
        Logger.info("StatsReporter", "fast input $code uid=$uid ${params ?: emptyMap()}")
}
