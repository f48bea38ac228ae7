/*
 * Greeting ban details: an optional message, an integer ban value and an expiry time.
 */
package com.yy.dreamer.zensatra.floatbutton

import androidx.annotation.Keep

@Keep
data class GreetBanDataEntity(
        val msg: String? = null,
        val ban: Int = 0,
        val expiredTime: Long = 0
)
