package com.yy.mobile.util

/** Stand-in for the host's list and text helper: whether a text is null or empty. */
object MicListUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
