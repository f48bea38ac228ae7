/*
 * Holds the seat snapshot of one voice channel together with the sid and ssid pair that identifies
 * it, and logs each accessor call. matchChannel compares only the id pair, so two instances with
 * different seat data still match.
 */
package com.yy.dreamer.zensatra.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper

/**
 * desc:  数据源肯定是sid+ssid才是真正代表一个语音频道的Id
 */
class ChannelSeatInfo(private val sid: Long, private val ssid: Long, private val seatWrapper: SeatWrapper?) {

    fun getSeatInfo(): SeatWrapper? {
        LogInjectManager.info("Inject_ChannelSeatInfo", arrayOf("getSeatInfo"))
        return seatWrapper
    }

    fun getSid(): Long {
        LogInjectManager.info("Inject_ChannelSeatInfo", arrayOf("getSid"))
        return sid
    }

    fun getSsid(): Long {
        LogInjectManager.info("Inject_ChannelSeatInfo", arrayOf("getSsid"))
        return ssid
    }

    /**
     * True only when both ids are equal, so the same sid with another ssid does not match.
     */
    fun matchChannel(seat: ChannelSeatInfo): Boolean {
        LogInjectManager.info("Inject_ChannelSeatInfo", arrayOf("matchChannel", seat))
        return seat.sid == sid && seat.ssid == ssid
    }

}
