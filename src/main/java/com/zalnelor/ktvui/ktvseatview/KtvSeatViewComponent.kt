/*
 * Inflates the seat layout, sizes it to full width and wrap-content height, places it below the MV
 * view and adds it to the shared view manager. initialize() does all of this in one pass, and the
 * inflated group is kept only to set its visibility and layout params.
 */
package com.zalnelor.ktvui.ktvseatview

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ktv.view.ViewManagerHolder
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class KtvSeatViewComponent(private val viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    private var seatViewGroup: ViewGroup? = null

    override fun initialize() {
        super.initialize()
        // attachToRoot is false because addView below attaches the group, and applyLayoutParams
        // then replaces the inflated params.
        seatViewGroup = (LayoutInflater.from(viewHelper.curContext).inflate(
            R.layout.ktv_seat, ViewManagerHolder.viewManager?.baseView, false
        ) as? ViewGroup)
        seatViewGroup?.visibility = View.VISIBLE
        applyLayoutParams()
        ViewManagerHolder.viewManager?.addView(seatViewGroup, R.id.ktv_seat_view)
    }

    private fun applyLayoutParams() {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The margin uses the system display density, so a density of 3.0 gives 16 × 3.0 = 48
            // px, and 2.625 gives 42 px. Only the top edge is constrained here.
            topToBottom = R.id.ktv_mv_view
            // 16dp below the MV view
            topMargin =
                (16 * Resources.getSystem().displayMetrics.density).toInt()
        }
        seatViewGroup?.layoutParams = params
    }

}
