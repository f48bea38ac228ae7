/*
 * Serializable gift record that pairs a gift id and count with its icon and name, all mutable.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PacketGiftInfo(
        var giftId: Long,
        var giftNum: Int,
        var giftIcon: String,
        var giftName: String
) : Serializable {
    /**
     * Icon and name are quoted, so empty strings print as ''.
     */
    override fun toString(): String {
        return "PacketGiftInfo(giftId=$giftId, giftNum=$giftNum, giftIcon='$giftIcon', giftName='$giftName')"
    }
}
