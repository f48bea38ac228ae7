package com.yy.peiwan.baseui.widget.dialog

import android.view.View

/**
 * Stand-in for the host's action-sheet entry: a title (or a custom content view) and what a tap
 * does.
 */
open class DialogAction(text: CharSequence?, val completeCallback: (() -> Unit)? = null) {
    var title: CharSequence? = text
    var type: Int = TYPE_TEXT
        private set
    var contentView: View? = null
    var isCancelable: Boolean = true

    /** An entry of another type (TYPE_CUSTOM shows contentView). */
    constructor(type: Int, completeCallback: (() -> Unit)?) : this(null as CharSequence?, completeCallback) {
        this.type = type
    }

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_CUSTOM = 2
    }
}
