package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

/**
 * 歌曲信息
 *
 * @property songId 歌曲id
 * @property songName 歌曲名称
 * @property singer 歌手
 * @property songCover 歌曲缩略图url
 * @property sourceType 歌曲源
 * @property soundSongData 歌曲相关信息
 */
@Keep
data class OrderedSongInfo(
        val orderId: Long,
        val songId: Int,
        val songName: String,
        val singer: String,
        val singerUid: Long?,
        val singerNick: String?,
        val singerAvatar: String?,
        val songCover: String,
        var sourceType: Int = -1,
        var duration: Int = -1,
        val soundSongData: SoundSongData? = null
) {
    /**
     * Duration is left out of this text and orderId comes last. Equality and hashing still cover
     * the mutable sourceType and duration.
     */
    override fun toString(): String {
        return "OrderedSongInfo(songId=$songId, songName='$songName', singer='$singer', singerUid=$singerUid, singerNick=$singerNick, singerAvatar=$singerAvatar, songCover='$songCover', sourceType=$sourceType, soundSongData=$soundSongData, orderId=$orderId)"
    }
}
