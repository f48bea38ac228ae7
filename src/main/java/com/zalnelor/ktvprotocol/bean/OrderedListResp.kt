package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

/** The ordered list with the last sing result and the scoring config, as the server answers it. */
@Keep
data class OrderedListResp(
    val songInfoList: List<OrderedSongInfo>? = null,
    val singResult: SingResult? = null,
    val singConfig: SingConfig? = null
)
