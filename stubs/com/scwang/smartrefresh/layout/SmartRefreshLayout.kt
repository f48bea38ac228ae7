package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * Stand-in for the SmartRefreshLayout library's pull-to-refresh layout (not served by the
 * registries here): a pull down on its content, while the content is at its top, past the
 * header's height (48dp at least) shows the header and tells the refresh listener; finishRefresh
 * hides the header again. Loading more is not offered.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh(layout: SmartRefreshLayout)
    }

    private var header: View? = null
    private var listener: OnRefreshListener? = null
    private var enableRefresh = true
    private var downY = -1f
    private var refreshing = false

    fun setRefreshHeader(view: View): SmartRefreshLayout {
        header?.let { removeView(it) }
        header = view
        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return this
    }

    fun setEnableRefresh(enable: Boolean): SmartRefreshLayout = apply { enableRefresh = enable }

    fun setEnableLoadMore(enable: Boolean): SmartRefreshLayout = this

    fun setOnRefreshListener(listener: OnRefreshListener): SmartRefreshLayout = apply { this.listener = listener }

    fun finishRefresh(): SmartRefreshLayout {
        refreshing = false
        header?.visibility = View.GONE
        return this
    }

    private fun contentAtTop(): Boolean =
        (0 until childCount).map { getChildAt(it) }.filter { it !== header }.none { it.canScrollVertically(-1) }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> return enableRefresh && !refreshing && downY >= 0 && ev.y > downY && contentAtTop()
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_UP -> {
                val threshold = maxOf(header?.height ?: 0, (48 * resources.displayMetrics.density).toInt())
                if (enableRefresh && !refreshing && downY >= 0 && ev.y - downY > threshold) {
                    refreshing = true
                    header?.visibility = View.VISIBLE
                    listener?.onRefresh(this)
                }
                downY = -1f
            }
            MotionEvent.ACTION_CANCEL -> downY = -1f
        }
        return true
    }
}
