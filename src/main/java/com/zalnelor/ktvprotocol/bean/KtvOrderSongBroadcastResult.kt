/*
 * Result bean for an order-song broadcast that describes a song and who sings it. The song fields
 * and singer name are non-null, while the singer's uid, nick and avatar may be null. sourceType
 * and duration fall back to -1 when the constructor call leaves them out.
 */
package com.zalnelor.ktvprotocol.bean

import ktv.protocol.BaseResult

import androidx.annotation.Keep

/**
 * 点歌 2631
 */
@Keep
class KtvOrderSongBroadcastResult(
    val songId: Int,
    val songName: String,
    val singer: String,
    val singerUid: Long?,
    val singerNick: String?,
    val singerAvatar: String?,
    val songCover: String,
    var sourceType: Int = -1,
    var duration: Int = -1,
): BaseResult() {
    override fun toString(): String {
        return "KtvOrderSongBroadcastResult(songId=$songId, songName='$songName', singer='$singer', singerUid=$singerUid, singerNick=$singerNick, singerAvatar=$singerAvatar, songCover='$songCover', sourceType=$sourceType, duration=$duration)"
    }
    companion object {
        const val max = 6188
        /**
         * This min matches the 2631 given in the class description.
         */
        const val min = 2631
    }
}
