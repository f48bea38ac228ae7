/*
 * Response wrapper whose only field is an optional OpWeldaZoModeResult, null unless supplied.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class OpWeldaZoModeRsp(
        val result: OpWeldaZoModeResult? = null,
)
