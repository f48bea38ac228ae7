package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

/** The song pool's answer: its songs. */
@Keep
data class SongInfoList(
    val songInfoList: List<SongInfoVo> = emptyList()
)
