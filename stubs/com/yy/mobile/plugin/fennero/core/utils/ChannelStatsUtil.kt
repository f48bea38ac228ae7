package com.yy.mobile.plugin.fennero.core.utils

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's room statistics helper: the current channel as report parameters, and
 * room events written to the log (the host would upload them).
 */
object ChannelStatsUtil {
    @JvmStatic
    fun getStatsParams(): Map<String, String> {
        val channel = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        return mapOf(
            "sid" to (channel?.currentTopSid ?: 0L).toString(),
            "ssid" to (channel?.currentSubSid ?: 0L).toString()
        )
    }

    @JvmStatic
    fun reportEvent(params: Map<String, String>, eventid: String) {
        Logger.info("ChannelStatsUtil", "event $eventid ${getStatsParams() + params}")
    }
}
