/*
 * Puts a ChannelSlideCompatRecycleView with 20 rows of 100 px into a 400×400 Parent that is
 * measured and laid out by hand. Synthetic MotionEvents go straight to the list's onTouchEvent,
 * bypassing dispatch and intercept. Parent accepts every nested scroll, sums the unconsumed
 * horizontal distance offered to it, and records the last disallow-intercept call. The test checks
 * that a horizontal drag reaches the parent as nested dx, and that a downward drag at the top is
 * refused and interception handed back.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.channelseat.widget

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The nested-scroll seat list in a parent that takes nested horizontal scrolls (a pager). */
@RunWith(RobolectricTestRunner::class)
class ChannelSlideCompatRecycleViewTest {

    private class Parent(context: Context) : FrameLayout(context) {
        /**
         * Adds only dxUnconsumed; what the list itself consumes is not counted.
         */
        var nestedDx = 0
        /**
         * Stays null until the list calls, so the final assertion tells "no call" from false.
         */
        var disallowIntercept: Boolean? = null
        /**
         * Accepts any axes, so the list always finds a nested-scroll parent.
         */
        override fun onStartNestedScroll(child: View, target: View, axes: Int) = true
        override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
            nestedDx += dxUnconsumed
        }
        override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
            disallowIntercept = disallow
            // Calling super keeps FrameLayout's handling of the request.
            super.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val parent = Parent(activity)
    private val list = ChannelSlideCompatRecycleView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, type: Int) =
                object : RecyclerView.ViewHolder(TextView(p.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            // 20 rows of 100 px make 2000 px in a 400 px list, so it can scroll down but starts at
            // the top.
            override fun getItemCount() = 20
        }
    }
    private val slop = ViewConfiguration.getTouchSlop()

    init {
        parent.addView(list, FrameLayout.LayoutParams(400, 400))
        activity.setContentView(parent)
        // EXACTLY specs and a manual layout give the list its 400×400 size before the first touch.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 400, 400)
    }

    /**
     * Down and event times are 0 with no meta state. onTouchEvent is called directly, so no parent
     * intercept runs.
     */
    private fun touch(action: Int, x: Float, y: Float) =
        list.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun horizontalDragGoesToTheNestedParentAndADownDragAtTheTopGoesBackToTheParent() {
        touch(MotionEvent.ACTION_DOWN, 200f, 200f)
        // This first move passes the slop by 10 px to the left.
        touch(MotionEvent.ACTION_MOVE, 200f - slop - 10, 200f)
        touch(MotionEvent.ACTION_MOVE, 200f - slop - 40, 200f)
        touch(MotionEvent.ACTION_UP, 200f - slop - 40, 200f)
        // RecyclerView takes dx as last x minus new x, so a left drag is positive. From 200 - slop
        // - 10 to 200 - slop - 40 is 30 px, which the vertical list cannot use. The 10 px of the
        // slop-crossing move are not passed on.
        assertEquals(30, parent.nestedDx)

        touch(MotionEvent.ACTION_DOWN, 200f, 100f)
        touch(MotionEvent.ACTION_MOVE, 200f, 100f + slop + 10)
        // A list at its top cannot scroll further up, so onTouchEvent returns false for this move.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 200f, 100f + slop + 40))
        // false means the list let the parent intercept again.
        assertEquals(false, parent.disallowIntercept)
    }
}
