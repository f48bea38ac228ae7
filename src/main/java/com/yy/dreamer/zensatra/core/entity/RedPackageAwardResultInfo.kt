/*
 * Red-packet award result extending BaseEntity: it records the receiving user's id, nicknames and
 * avatar, plus a top user's id and nicknames.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

/**
 * Only uid has no default, so every construction must pass it.
 */
@Keep
data class RedPackageAwardResultInfo(
    var roomPacketId: Long = 0,
    var uid: Long,
    var nick: String? = "",
    var nickExt: String? = "",
    var avatar: String? = "",
    var topUid: Long = 0,
    var topNick: String? = "",
    var topNickExt: String? = "",
) : BaseEntity() {
    /**
     * Nullable text fields that are null print as 'null'.
     */
    override fun toString(): String {
        return "RedPackageAwardResultInfo(roomPacketId=$roomPacketId, uid=$uid, nick='$nick', nickExt='$nickExt', " +
                "avatar='$avatar', topUid=$topUid, topNick='$topNick', topNickExt='$topNickExt')"
    }
}
