package com.yy.mobile.richtext.media

/** Stand-in for the host's rich-text media filter: whether a text is a web url. */
object MediaFilter2 {
    @JvmStatic
    fun isUrl(text: String?): Boolean = text != null && Regex("^https?://\\S+$", RegexOption.IGNORE_CASE).matches(text)
}
