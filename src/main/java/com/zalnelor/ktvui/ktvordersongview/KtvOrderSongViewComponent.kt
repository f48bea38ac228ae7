/*
 * Inflates the order-song layout, pins it to the lower end corner of the MV view and adds it to
 * the shared view manager; later it shows how many songs are ordered and opens the karaoke station
 * when tapped. initialize() creates and attaches the view, and onReady() then finds its children,
 * so onReady only has effect after initialize inflated a ViewGroup. The count text follows the
 * view model's order list flow for as long as the lifecycle owner allows.
 */
package com.zalnelor.ktvui.ktvordersongview

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ktv.view.ViewManagerHolder
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import kotlinx.coroutines.flow.collect

class KtvOrderSongViewComponent(private val viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    private var songOrderView: ViewGroup? = null
    private var selectSongButton: ImageView? = null
    private var orderedSongCountView: TextView? = null

    override fun initialize() {
        super.initialize()
        // The base view is passed only as the parent for the inflate call; attachToRoot is false
        // because addView below attaches the view, and the params made in applyLayoutParams
        // replace the ones from inflating.
        songOrderView = (LayoutInflater.from(viewHelper.curContext).inflate(
            R.layout.ktv_order_song, ViewManagerHolder.viewManager?.baseView, false
        ) as? ViewGroup)
        songOrderView?.visibility = View.VISIBLE
        applyLayoutParams()
        ViewManagerHolder.viewManager?.addView(songOrderView, R.id.ktv_song_order_view)
    }

    override fun onReady() {
        super.onReady()
        songOrderView?.visibility = View.VISIBLE
        // Both lookups give null when initialize did not produce a ViewGroup, and the safe calls
        // then turn the click wiring and count updates into no-ops.
        orderedSongCountView = songOrderView?.findViewById(R.id.tv_ordered_song)
        selectSongButton = songOrderView?.findViewById(R.id.iv_select_song)
        selectSongButton?.setOnClickListener {
            onSelectSongClick(it)
        }
        initViewModel()
    }

    private fun applyLayoutParams() {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Bottom edge matches the MV view's bottom and end edge matches the parent, so the
            // wrap-content view sits at the MV view's lower end corner.
            bottomToBottom = R.id.ktv_mv_view
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        songOrderView?.layoutParams = params
    }

    private fun initViewModel() {
        // launchWhenCreated runs collection only while the owner is at least CREATED, and the
        // coroutine is cancelled when the owner is destroyed.
        viewHelper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.orderSongListFlow?.collect {
                // A null list shows "0", and a list of three songs shows "3".
                orderedSongCountView?.text = (it?.size ?: 0).toString()
            }
        }
    }

    companion object {
        private fun onSelectSongClick(view: View) {
            // Nothing opens when getBizApi returns null.
            KtvLib.getBizApi()?.openKaraokeStation(view.context as Activity)
        }
    }

}
