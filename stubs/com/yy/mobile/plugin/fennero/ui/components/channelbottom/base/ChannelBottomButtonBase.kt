package com.yy.mobile.plugin.fennero.ui.components.channelbottom.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/** Stand-in for the host's bottom-bar button base: a frame holding the button's icon. */
open class ChannelBottomButtonBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    protected var buttonImageView: ImageView? = ImageView(context).also { addView(it) }

    open fun onButtonClick() {
    }
}
