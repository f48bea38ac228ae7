/*
 * Result bean for a cut-song broadcast identified by order id, sharing max 6188 with the other
 * broadcast beans here and using min 2634.
 */
package com.zalnelor.ktvprotocol.bean

import ktv.protocol.BaseResult

import androidx.annotation.Keep

/**
 * 切歌
 */
@Keep
class KtvCutSongBroadcastResult(val orderId: Long): BaseResult() {

    companion object {
        const val max = 6188
        const val min = 2634
    }
    override fun toString(): String {
        return "KtvCutSongBroadcastResult(orderId=$orderId)"
    }
}
