/*
 * Lays out every item of the subtitle strip at once in three stacked rows, putting each new view
 * at the end of whichever row is currently shortest. Scrolling only shifts the attached views
 * sideways. A click listener is set on each view during layout and reports the wrapped position to
 * the listener given through setOnItemClickListener. The item count comes from
 * SubtitleLoop.itemCount on viewCount, which is the same rule the adapter applies to its song
 * count.
 */
package com.zalnelor.ktvui.ktvstateview

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SubtitleLayoutManager(context: Context, private var viewCount: Int) :
    RecyclerView.LayoutManager() {

    /**
     * Holds the largest left edge of any laid-out view, not the right edge. It is never reset, so
     * it can only grow, even across layout passes.
     */
    var contentWidth = 0
        private set
    private var listener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun canScrollHorizontally() = true

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

    /**
     * Each pass scraps all attached views and re-adds every item without skipping off-screen ones,
     * so the whole strip exists as children at the same time.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        detachAndScrapAttachedViews(recycler)
        val itemCount = SubtitleLoop.itemCount(viewCount)
        var LineW1 = 0
        var LineW2 = 0
        var LineW3 = 0
        var l = 0
        var t = 0
        for (i in 0 until itemCount) {
            // Layout indices wrap onto the adapter's positions; for example, with viewCount 4, i =
            // 5 fetches position 1.
            val position = i % viewCount
            val view = recycler.getViewForPosition(position)
            view.setOnClickListener { listener?.onClick(position) }
            // 将view视图添加到recyclerView中
            addView(view)
            // 测量view，因为view的测量是有padding值的，所以根据layoutManager的模板方法去获取对应item的宽高值，View.getMeasuredWidth是拿不到的
            // 而且测量的方法调用一定要在 addView(view)之后
            measureChild(view, 0, 0)
            // 获取测量之后的宽高值
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // 这里做对item瀑布流的布局
            // 如果LineW1、LineW2、LineW3哪一个数值最小，则新view放在哪一行

            when (Math.min(LineW1, Math.min(LineW2, LineW3))) {
                // 插入第一行
                LineW1 -> {
                    // Ties go to the first matching branch. With widths 100, 80 and 60, the first
                    // three views land in rows 1, 2 and 3, and a fourth view goes to row 3, whose
                    // total is 60.
                    l = LineW1
                    t = 0
                    LineW1 += w
                }

                // 插入第二行
                LineW2 -> {
                    l = LineW2
                    // Row tops use the current view's height, so rows line up only while every
                    // item has the same height.
                    t = h
                    LineW2 += w
                }

                // 插入第三行
                LineW3 -> {
                    l = LineW3
                    t = h * 2
                    LineW3 += w
                }
            }
            layoutDecorated(view, l, t, l + w, t + h)
            contentWidth = Math.max(contentWidth, l)
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Only the attached children move; the full distance is reported as consumed.
        offsetChildrenHorizontal(-dx)
        // Returning dx unchanged sets no scroll limit, so the strip can be moved any distance
        // either way.
        return dx
    }

    interface ItemClickListener {
        fun onClick(position: Int)
    }
}
