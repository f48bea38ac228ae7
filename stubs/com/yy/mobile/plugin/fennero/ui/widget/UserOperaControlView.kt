package com.yy.mobile.plugin.fennero.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stand-in for the host's seat-control button: an icon, a label and a badge with the model's
 * count (hidden at 0).
 */
class UserOperaControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val icon = ImageView(context)
    val label = TextView(context)
    val badge = TextView(context)

    var model: OperaControlModel? = null
        private set

    init {
        orientation = HORIZONTAL
        addView(icon)
        addView(label)
        addView(badge)
        badge.visibility = View.GONE
    }

    fun setup(model: OperaControlModel) {
        this.model = model
        icon.setImageResource(model.iconId)
        label.text = model.text
        label.setTextColor(model.textColor)
        badge.visibility = if (model.prompt > 0) View.VISIBLE else View.GONE
        badge.text = model.prompt.toString()
    }
}
