/*
 * Holds only a red-dot count, which defaults to zero when absent.
 */
package com.yy.dreamer.zensatra.autosayhello.repo

import androidx.annotation.Keep

@Keep
data class AutoSayHelloRedDotData(
    val redCount: Int = 0
)
