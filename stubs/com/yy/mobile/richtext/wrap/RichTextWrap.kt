package com.yy.mobile.richtext.wrap

import android.widget.TextView

/** Stand-in for the host's rich-text wrapper of a text view: sets the text (drawn plain here). */
class RichTextWrap(private val textView: TextView, private val clickable: Boolean) {
    fun setText(text: CharSequence) {
        textView.text = text
    }
}
