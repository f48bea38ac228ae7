package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout (not served): one tab per page title of the
 * pager; tapping a tab shows its page (at once when snapOnTabClick).
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var snapOnTabClick = false

    fun setSnapOnTabClick(snap: Boolean) {
        snapOnTabClick = snap
    }

    fun setViewPager(pager: ViewPager) {
        removeAllViews()
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                setOnClickListener { pager.setCurrentItem(i, !snapOnTabClick) }
            })
        }
    }
}
