package com.yy.peiwan.util

/** Stand-in for the host's emoji reader: the text with its emoji as the system draws them. */
object EmojiReader {
    /** The text, cut to at most maxLength characters (an ellipsis marks the cut). */
    @JvmStatic
    fun processEmoji(text: String?, maxLength: Int): CharSequence {
        val s = text ?: ""
        return if (s.codePointCount(0, s.length) <= maxLength) s
        else s.substring(0, s.offsetByCodePoints(0, maxLength)) + "…"
    }

    /** The same cut, under the name the invite popup calls. */
    @JvmStatic
    fun ellipsize(text: String?, maxLength: Int): String = processEmoji(text, maxLength).toString()

    /** The text cut to at most maxLength characters (an ellipsis marks the cut). */
    @JvmStatic
    fun truncate(text: String?, maxLength: Int): String = processEmoji(text, maxLength).toString()

    /** The host's text helper of the reader (the same cut). */
    object EmojiTextHelper {
        @JvmStatic
        fun truncate(text: String?, maxLength: Int): String = EmojiReader.truncate(text, maxLength)
    }
}
