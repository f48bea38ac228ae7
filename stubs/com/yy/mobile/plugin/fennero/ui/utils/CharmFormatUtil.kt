package com.yy.mobile.plugin.fennero.ui.utils

/** Stand-in for the host's charm formatter: up to 9999 as is, then tens of thousands ("1.2w"). */
object CharmFormatUtil {
    @JvmStatic
    fun format(value: Long): String = if (value < 10_000) value.toString()
    else String.format(java.util.Locale.US, "%.1fw", value / 10_000.0).replace(".0w", "w")
}
