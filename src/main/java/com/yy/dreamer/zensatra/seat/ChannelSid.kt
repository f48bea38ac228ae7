/*
 * Holds an immutable pair of channel ids, sid and ssid, compared by value, with (0, 0) standing
 * for no channel. update reuses the shared EMPTY instance for (0, 0) and returns itself when the
 * ids are unchanged, so an unchanged channel keeps the same instance. It builds a new object only
 * when the channel differs. Every accessor and query writes a log entry before it returns.
 */
package com.yy.dreamer.zensatra.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager

class ChannelSid(private val sidValue: Long, private val ssidValue: Long) {
    companion object {
        val EMPTY = ChannelSid(0, 0)
            get() {
                LogInjectManager.info("Inject_ChannelSid\$Companion", arrayOf<Any?>("getEMPTY"))
                return field
            }
    }

    val sid: Long
        get() {
            LogInjectManager.info("Inject_ChannelSid", arrayOf<Any?>("getSid"))
            return sidValue
        }
    val ssid: Long
        get() {
            LogInjectManager.info("Inject_ChannelSid", arrayOf<Any?>("getSsid"))
            return ssidValue
        }

    /**
     * Only the pair with both ids zero counts as empty, so ChannelSid(0, 7) is not empty.
     */
    fun isEmpty(): Boolean {
        LogInjectManager.info("Inject_ChannelSid", arrayOf<Any?>("isEmpty"))
        return sidValue == 0L && ssidValue == 0L
    }

    fun isSameChannel(sid: Long, ssid: Long): Boolean {
        LogInjectManager.info("Inject_ChannelSid", arrayOf<Any?>("isSameChannel", sid, ssid))
        return sidValue == sid && ssidValue == ssid
    }

    fun update(sid: Long, ssid: Long): ChannelSid {
        LogInjectManager.info("Inject_ChannelSid", arrayOf<Any?>("update", sid, ssid))
        return when {
            // Both ids must be zero to map to EMPTY. A half-zero pair such as (0, 5) falls through
            // to the later branches.
            sid == 0L && ssid == 0L -> EMPTY
            isSameChannel(sid, ssid) -> this
            else -> ChannelSid(sid, ssid)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelSid) return false

        if (sidValue != other.sidValue) return false
        if (ssidValue != other.ssidValue) return false

        return true
    }

    /**
     * The hash uses the same two fields as equals, so equal pairs hash alike in maps and sets.
     */
    override fun hashCode(): Int {
        var result = sidValue.hashCode()
        result = 31 * result + ssidValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelSid(sid=$sidValue, ssid=$ssidValue)"
    }
}
