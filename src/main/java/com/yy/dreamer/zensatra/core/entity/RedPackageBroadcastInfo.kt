/*
 * Carries one red packet broadcast record: packet ID, draw status and times, drawing user, amount,
 * gift list and count. It extends BaseEntity and is Serializable; nick, nickExt and gifts have no
 * defaults, so callers must always pass them.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

import com.yy.core.room.protocol.BaseEntity

import java.io.Serializable

@Keep
data class RedPackageBroadcastInfo(
        /**红包ID */
        var packetId: Long = 0L,
        /**领取状态*/
        var drawStatus: Long = 0,
        /**创建时间*/
        var createTime: Long = 0,
        /**领取时间*/
        var drawTime: Long = 0,
        /**用户UID*/
        var uid: Long = 0,
        /**用户昵称*/
        var nick: String?,
        /**昵称扩展信息*/
        var nickExt: String?,
        /**金额*/
        var amount: Int = 0,
        /**礼物列表*/
        var gifts:List<PacketGiftInfo>,
        /**红包个数*/
        var num: Int = 0
) : BaseEntity(), Serializable {

    /**
     * Wraps nick in single quotes, so a null nick prints as 'null'.
     */
    override fun toString(): String {
        return "RedPackageBroadcastInfo(packetId=$packetId, drawStatus=$drawStatus, createTime=$createTime, " +
                "drawTime=$drawTime, uid=$uid, nick='$nick', nickExt=$nickExt, amount=$amount, gifts=$gifts, num=$num)"
    }
}
