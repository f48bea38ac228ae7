package com.yy.mobile.util

/** Stand-in for the host's string helper. */
object StringUtils2 {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
