package com.yy.mobile.richtext

import android.content.Context

/**
 * Stand-in for the host's rich-text parser, which would draw the chosen features (emoticon codes)
 * as images in the text; here the text stays as typed.
 */
class DreamerRichTextManager private constructor() {
    enum class Feature { EMOTICON }

    fun parse(context: Context?, text: CharSequence, features: List<Feature>) {}

    companion object {
        private val INSTANCE = DreamerRichTextManager()

        @JvmStatic
        fun getInstance(): DreamerRichTextManager = INSTANCE
    }
}
