package com.yy.peiwan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * Stand-in for the host's drag layout: its children can be dragged inside it (kept within its
 * bounds); the release listener is told of the dragged child; a child whose place is in
 * viewPositions (left, top) keeps that place when the layout is laid out again.
 */
class DraggedLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val viewPositions = HashMap<View, Pair<Int, Int>>()

    private var onViewReleased: ((View, Float, Float) -> Unit)? = null

    fun setOnViewReleased(listener: (View, Float, Float) -> Unit) {
        onViewReleased = listener
    }

    private val dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = true

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(0, maxOf(0, width - child.width))

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(0, maxOf(0, height - child.height))

        override fun getViewHorizontalDragRange(child: View): Int = width

        override fun getViewVerticalDragRange(child: View): Int = height

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            viewPositions[releasedChild] = Pair(releasedChild.left, releasedChild.top)
            onViewReleased?.invoke(releasedChild, xvel, yvel)
        }
    })

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewPositions.forEach { (child, place) ->
            if (child.parent === this) child.layout(place.first, place.second, place.first + child.measuredWidth, place.second + child.measuredHeight)
        }
    }
}
