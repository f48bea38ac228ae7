/*
 * Pairs an Int roomNo with a Long uid; both must be passed at construction.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class OpZensaTraInfo(
    val roomNo: Int,
    val uid: Long
)
