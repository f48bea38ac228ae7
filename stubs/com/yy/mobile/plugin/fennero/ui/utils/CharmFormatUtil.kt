package com.yy.mobile.plugin.fennero.ui.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Stand-in for the host's charm number formats: below 10,000 as is, else in tens of thousands
 * with one decimal ("1.2w", or "1.2万"); the seat value's full or short form.
 */
object CharmFormatUtil {
    @JvmStatic
    fun format(value: Long): String = if (value < 10_000) value.toString()
    else String.format(java.util.Locale.US, "%.1fw", value / 10_000.0).replace(".0w", "w")

    /**
     * The whole number (full), or the short form: in hundreds of millions with the yi unit, else
     * in tens of thousands with the wan unit, one decimal, below 10,000 as is.
     */
    @JvmStatic
    fun formatNumber(value: Long, full: Boolean, wanUnit: String, yiUnit: String): String {
        if (full || value < 10_000L) return value.toString()
        val (unit, base) = if (value >= 100_000_000L) yiUnit to 100_000_000L else wanUnit to 10_000L
        val short = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(base), 1, RoundingMode.DOWN)
        return short.stripTrailingZeros().toPlainString() + unit
    }

    @JvmStatic
    fun getNumberWithWan(value: Long): String {
        if (value < 10_000L) return value.toString()
        val wan = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10_000L), 1, RoundingMode.DOWN)
        return wan.stripTrailingZeros().toPlainString() + "万"
    }
}
