package com.yy.mobile.plugin.fennero.ui.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Stand-in for the host's charm number formats: below 10,000 as is, else in tens of thousands
 * with one decimal ("1.2w", or "1.2万").
 */
object CharmFormatUtil {
    @JvmStatic
    fun format(value: Long): String = if (value < 10_000) value.toString()
    else String.format(java.util.Locale.US, "%.1fw", value / 10_000.0).replace(".0w", "w")

    @JvmStatic
    fun getNumberWithWan(value: Long): String {
        if (value < 10_000L) return value.toString()
        val wan = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10_000L), 1, RoundingMode.DOWN)
        return wan.stripTrailingZeros().toPlainString() + "万"
    }
}
