/*
 * Result holding a code that defaults to zero and a message that defaults to empty.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class OpWeldaZoModeResult(
    val code: Int = 0,
    val message: String = ""
)
