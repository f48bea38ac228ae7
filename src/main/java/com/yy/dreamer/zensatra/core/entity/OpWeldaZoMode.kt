/*
 * Carries sid, ssid and a videoMode integer, all required with no defaults.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class OpWeldaZoMode(
    val sid: Long,
    val ssid: Long,
    val videoMode : Int
)
