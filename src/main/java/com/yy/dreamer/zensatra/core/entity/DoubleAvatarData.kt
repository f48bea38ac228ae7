/*
 * Record pairing uid with friendUid, carrying an svga string and an ext map.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class DoubleAvatarData(
    val uid: Long = 0L,
    val friendUid: Long = 0L,
    var svga: String? = "",
    var ext: Map<String, String?>? = mutableMapOf()
)
