/*
 * When the paged image list settles, finds the item the PagerSnapHelper snapped to and writes a
 * one-based "current/total" counter into the container's game_img_count TextView, taking the total
 * from the component's image adapter.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class GameImageScrollListener(private val helper: PagerSnapHelper,
                              private val container: View,
                              private val component: UGCLorleNoGameCardComponent
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the idle state is handled, so the counter changes once per settled page; position 2
        // in an adapter of 5 items shows "3/5".
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            helper.findSnapView(recyclerView.layoutManager)?.let { view ->
                recyclerView.getChildAdapterPosition(view).also { pos ->
                    container.findViewById<TextView>(R.id.game_img_count)?.also { tv ->
                        tv.text = "${pos + 1}/${(component.imgAdapter as BaseQuickAdapter<*, *>).itemCount}"
                    }
                }
            }
        }
    }
}
