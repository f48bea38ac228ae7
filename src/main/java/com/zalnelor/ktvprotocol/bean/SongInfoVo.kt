package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

/** A song of the song pool (the hot-recommended list). */
@Keep
data class SongInfoVo(
    val songId: Int = 0,
    val songName: String = "",
    val singer: String = ""
)
