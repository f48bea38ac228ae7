package com.yy.peiwan.util

import android.graphics.Typeface
import com.yy.peiwan.item.FontType

/** Stand-in for the host's font helper: the system typeface of the kind (the host's own fonts can't be had). */
object FontUtil {
    @JvmStatic
    fun getTypeface(type: FontType): Typeface = if (type == FontType.Bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}
