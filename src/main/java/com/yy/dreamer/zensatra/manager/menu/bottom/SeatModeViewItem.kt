/*
 * Builds the content view for the seat-mode sheet from two radio buttons. Mode 1 checks
 * rb_free_mode, 2 checks rb_order_mode, and any other value leaves both unchecked. Tapping a
 * container checks its button, unchecks the other and passes 1 or 2 to the listener.
 */
package com.yy.dreamer.zensatra.manager.menu.bottom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.baseui.widget.dialog.DialogAction

class SeatModeViewItem(
    context: Context,
    private val mode: Int, listener: BottomMenuClickListener
) : DialogAction(2, null) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.drbase_seat_mode_item_view, null)
        val rbFreeMode = view.findViewById<RadioButton>(R.id.rb_free_mode)
        rbFreeMode.isChecked = mode == 1
        val rbOrderMode = view.findViewById<RadioButton>(R.id.rb_order_mode)
        rbOrderMode.isChecked = mode == 2

        // Always passes the fixed value even if it was already checked; the caller compares it
        // with the current mode.
        view.findViewById<View>(R.id.free_mode_container).setOnClickListener {
            rbFreeMode.isChecked = true
            rbOrderMode.isChecked = false
            listener.onClick(1)
        }
        view.findViewById<View>(R.id.order_mode_container).setOnClickListener {
            rbFreeMode.isChecked = false
            rbOrderMode.isChecked = true
            listener.onClick(2)
        }
        contentView = view
        isCancelable = false
    }

}
