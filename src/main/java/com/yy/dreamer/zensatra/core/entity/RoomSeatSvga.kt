/*
 * Resolves a user's seat animation URL in two steps: first find the user's svgaId, either
 * room-wide or inside a channel matched by sid and ssid, then look that id up in svgaInfoList.
 * Every field is nullable and defaults to null, so either lookup returns null when a list, uid or
 * id is missing. isSameGame compares roundId and type to tell whether two payloads belong to the
 * same round.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import com.yy.mobile.util.log.Logger

@Keep
class RoomSeatSvga {
    val channelUserSvgaList: List<ChannelUserSvga>? = null

    val curTime: Long? = null

    val leftTime: Long? = null

    val op: Int? = null

    val roundId: String? = null

    val sid: Long? = null

    val ssid: Long? = null

    val startTime: Long? = null

    val svgaInfoList: List<SvgaInfo>? = null

    val type: String? = null

    val userSvgaList: List<UserSvga>? = null

    fun getUserSvga(uid: Long): String? {
        // The first entry for uid wins, and later duplicates are ignored.
        val svgaId = this.userSvgaList?.firstOrNull { it.uid != null && it.uid == uid }?.svgaId
        var result: String? = null
        if (svgaId != null) {
            val svgaInfo = this.svgaInfoList?.firstOrNull { it.id != null && it.id == svgaId }
            result = svgaInfo?.url
        }
        Logger.info("RoomSeatSvgaCore", "getUserSvga(uid=$uid) : $result")
        return result
    }

    fun getUserSvgaByChannel(uid: Long, channelSid: Long, channelSsid: Long): String? {
        var result: String? = null
        // When both ids are zero or negative, the channel list is skipped. Otherwise both sid and
        // ssid must match, so sid 5 with ssid 0 only matches an entry whose ssid is 0.
        val channelUserSvga = if (channelSid > 0 || channelSsid > 0) {
            this.channelUserSvgaList?.firstOrNull {
                (it.sid != null && it.sid == channelSid) && (it.ssid != null && it.ssid == channelSsid)
            }
        } else {
            null
        }
        val svgaId = channelUserSvga?.userSvgaList?.firstOrNull { it.uid != null && it.uid == uid }?.svgaId

        if (svgaId != null) {
            val svgaInfo = this.svgaInfoList?.firstOrNull { it.id != null && it.id == svgaId }
            result = svgaInfo?.url
        }
        Logger.info(
            "RoomSeatSvgaCore",
            "getUserSvgaByChannel(uid=$uid, channelSid=$channelSid, channelSsid=$channelSsid) : $result"
        )
        return result
    }

    fun isSameGame(roomSeatSvga: RoomSeatSvga?): Boolean {
        if (roomSeatSvga == null) return false
        // Two null roundIds with two null types compare equal.
        return this.roundId == roomSeatSvga.roundId &&
                this.type == roomSeatSvga.type
    }

    companion object {

        const val OP_RESET = 2

        // 团战
        const val TEAM_FIGHT_TYPE = "midatia"

        // PK
        const val PK_TYPE = "pk"
    }
}
