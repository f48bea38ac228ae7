/*
 * Immutable data class carrying playback inputs for one song: nullable play, accompaniment and
 * lyric strings plus integer tone and scale.
 */
package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

/**
 * 歌曲播放数据
 */
@Keep
data class SoundSongData(
        val playUrl: String?,
        val lyric: String?,
        val lyricType: String?,
        val accompanyUrl: String?,
        val tone: Int,
        val scale: Int
){
    override fun toString(): String {
        // A null string field prints as 'null' inside the quotes.
        return "SoundSongData(playUrl='$playUrl', lyric='$lyric', lyricType='$lyricType', accompanyUrl='$accompanyUrl', tone=$tone, scale=$scale)"
    }
}
