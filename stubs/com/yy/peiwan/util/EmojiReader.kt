package com.yy.peiwan.util

/** Stand-in for the host's emoji-aware text helper: cuts a text to max code points ("…" added). */
object EmojiReader {
    @JvmStatic
    fun truncate(text: String?, max: Int): String {
        text ?: return ""
        val count = text.codePointCount(0, text.length)
        if (count <= max) return text
        return text.substring(0, text.offsetByCodePoints(0, max)) + "…"
    }
}
