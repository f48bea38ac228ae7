package com.yy.dreamer.zensatra.core.entity

import com.yy.core.room.protocol.BaseEntity
import java.io.Serializable

/**
 * 房间内邀请上麦的广播结构体
 *
 * @param roomId 房间id
 * @param inviteeUid 受邀请人uid
 * @param inviterUid 邀请人uid
 * @param inviterNick 邀请人昵称
 * @param inviterNickExt 邀请人昵称扩展信息
 * @param inviterAvatar 邀请人头像
 * @param title 标题
 * @param subTitle 副标题
 */
data class RoomInviteUpSeatBroadcastInfo(
    var roomId: Long,
    var inviteeUid: Long,
    var inviterUid: Long,
    var inviterNick: String = "",
    var inviterNickExt: String = "",
    var inviterAvatar: String = "",
    var title: String = "",
    var subTitle: String = "",
) : BaseEntity(), Serializable {

    /**
     * Lists only the constructor properties, not BaseEntity fields; string values are quoted so an
     * empty nickname, avatar or title stays visible in logs.
     */
    override fun toString(): String {
        return "RoomInviteUpSeatBroadcastInfo(roomId=$roomId, inviteeUid=$inviteeUid, inviterUid=$inviterUid, " +
            "inviterNick='$inviterNick', inviterNickExt='$inviterNickExt', inviterAvatar='$inviterAvatar', " +
            "title='$title', subTitle='$subTitle')"
    }
}
