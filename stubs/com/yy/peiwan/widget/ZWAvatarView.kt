package com.yy.peiwan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.yy.mobile.plugin.fennero.ui.components.channelseat.widget.SeatAvatarView

/** Stand-in for the host's avatar frame: the round avatar image inside, with its border. */
class ZWAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val image = SeatAvatarView(context)

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun getAvatarImageView(): ImageView = image

    /** A border of the given width in the colour of the colour resource. */
    fun setBorder(width: Int, colorRes: Int) = image.setBorder(width.toFloat(), colorRes)
}
