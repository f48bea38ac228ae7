package com.yy.mobile.plugin.fennero.ui.widget.slip

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the host's list inside the sliding room pager: unless horizontal slide is enabled,
 * it keeps the pager from taking its touches.
 */
class RoomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var enableHorizontalSlide = false

    fun setEnableHorizontalSlide(enable: Boolean) {
        enableHorizontalSlide = enable
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (!enableHorizontalSlide && e.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(e)
    }
}
