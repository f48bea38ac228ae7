/*
 * Pairs an integer uri with optional red-dot data, as a BaseEntity, with both fields defaulting to
 * zero and null.
 */
package com.yy.dreamer.zensatra.autosayhello.repo

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
data class AutoSayHelloRedDotEntity(
    val uri: Int = 0,
    val data: AutoSayHelloRedDotData? = null,
) : BaseEntity()
