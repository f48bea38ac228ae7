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
    fun reportEvent(eventid: String) = reportEvent(emptyMap(), eventid)

    @JvmStatic
    fun onChannelShowSkillRank(eventid: String) = reportEvent(emptyMap(), eventid)

    @JvmStatic
    fun onHeartWallClick(label: String) = reportEvent(mapOf("label" to label), "heart_wall_click")

    @JvmStatic
    fun reportEvent(params: Map<String, String>, eventid: String) {
        Logger.info("ChannelStatsUtil", "event $eventid ${getStatsParams() + params}")
    }

    /** The gift panel was shown (from: 0 the gift button, 1 an open request). */
    @JvmStatic
    fun reportShowPanel(from: String) = reportEvent(mapOf("from" to from), "gift_panel_show")

    /** The named form: an event key with its parameters. */
    @JvmStatic
    fun reportEvent(key: String, params: Map<String, String> = emptyMap()) = reportEvent(params, key)

    /** A seat's click statistic (its code). */
    @JvmStatic
    fun reportStat(code: String) = reportEvent(emptyMap(), code)

    /** An event under the UGC game card's name. */
    @JvmStatic
    fun reportStats(eventid: String) = reportEvent(emptyMap(), eventid)

    @JvmStatic
    fun reportClick(eventid: String) {
        Logger.info("ChannelStatsUtil", "click $eventid ${getStatsParams()}")
    }

    /** The current channel's report parameters, for the caller to add its own. */
    @JvmStatic
    fun getStatsMap(): MutableMap<String, String> = getStatsParams().toMutableMap()

    /** An event with or without the current channel's parameters. */
    @JvmStatic
    fun reportEvent(eventid: String, withChannel: Boolean) = reportEvent(eventid, withChannel, emptyMap())

    @JvmStatic
    fun reportEvent(eventid: String, withChannel: Boolean, params: Map<String, String>) {
        Logger.info("ChannelStatsUtil", "event $eventid ${(if (withChannel) getStatsParams() else emptyMap()) + params}")
    }

    /** A seat-name panel statistic: its event id and fields. */
    @JvmStatic
    fun dotSMExtra(eventid: String, withChannel: Boolean = true, params: Map<String, String> = emptyMap()) =
        reportEvent(eventid, withChannel, params)

    /** A user action's report (its event id and fields). */
    @JvmStatic
    fun onUserActionReport(eventid: String, aidParams: Map<String, String> = emptyMap()) {
        Logger.info("ChannelStatsUtil", "action $eventid ${getStatsParams() + aidParams}")
    }

    /** A room switch's report (its code and fields). */
    @JvmStatic
    fun report(code: String, params: Map<String, String>) {
        Logger.info("ChannelStatsUtil", "report $code ${getStatsParams() + params}")
    }

    /** A report with the channel's fields only. */
    @JvmStatic
    fun report(code: String) = report(code, emptyMap())
    /** The current channel as report parameters. */
    @JvmStatic
    val curChannelSid: Map<String, String>
        get() = getStatsParams()

    /** An event with its parameters; withChannel adds the current channel's. */
    @JvmStatic
    fun report(eventid: String, withChannel: Boolean, params: Map<String, String>) {
        Logger.info("ChannelStatsUtil", "event $eventid ${(if (withChannel) getStatsParams() else emptyMap()) + params}")
    }
}
