package com.yy.mobile.plugin.fennero.ui.components.channelchat

import android.text.Editable
import android.widget.EditText

/**
 * Stand-in for the host's mention manager of a chat input: a mention is one piece, so an edit that
 * breaks into one (a deleted character of "@nick ") removes what is left of it.
 */
class AtUserSpanManager {
    private var editText: EditText? = null
    private var host: IAtUserSpanHost? = null

    fun attachEditText(editText: EditText) {
        this.editText = editText
    }

    fun setHost(host: IAtUserSpanHost) {
        this.host = host
    }

    fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    fun afterTextChanged(s: Editable) {
        for (span in s.getSpans(0, s.length, AtUserSpan::class.java)) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            if (s.subSequence(start, end).toString() != "@${span.user.name} ") {
                s.removeSpan(span)
                s.delete(start, end)
            }
        }
    }
}
