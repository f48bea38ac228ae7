package com.yy.mobile.plugin.fennero.ui.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Stand-in for the host's charm number format: below 10,000 as is, else in 万 with one decimal. */
object CharmFormatUtil {
    @JvmStatic
    fun getNumberWithWan(value: Long): String {
        if (value < 10_000L) return value.toString()
        val wan = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10_000L), 1, RoundingMode.DOWN)
        return wan.stripTrailingZeros().toPlainString() + "万"
    }
}
