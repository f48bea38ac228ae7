package com.solvario.giftlib.uiwrapper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTab
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.giftlib.core.data.GiftData
import com.solvario.giftlib.core.page.QuadeLioPageFragment
import com.yy.mobile.ui.widget.ControlTouchViewPager
import com.yy.peiwan.widget.NoFocusMarqueeTextView

/**
 * Stand-in for the gift library's (not served) gift panel: a row with the first-level tabs and the
 * send-button tip, above a pager with one page per tab (the tab's own page, else the library's
 * gift list). It numbers the tabs as it lays them out and tells the panel state (QuadeLioManager) the tab chosen.
 */
class GiftPanelView(context: Context, fm: FragmentManager, private val tabs: List<GiftTab>) : LinearLayout(context) {

    val tabRow = LinearLayout(context)
    val tabLayout = SlidingTabLayout(context)
    val tip = NoFocusMarqueeTextView(context)
    val pager = ControlTouchViewPager(context).apply { id = View.generateViewId() }

    /** The library's gift list of a tab that has no page of its own: the room's gifts of the tab's kind. */
    class TabGiftListFragment : QuadeLioPageFragment() {
        override fun gifts(): List<GiftShowInfo> {
            val all = servicelocator.ServiceLocator.get(GiftData::class.java)?.gifts ?: return emptyList()
            return when (tab) {
                GiftTabEnum.Gift -> all.filter { it.type == GiftType.GIFT.filterType && !it.isConfessionGift }
                GiftTabEnum.Confession -> all.filter { it.isConfessionGift }
                GiftTabEnum.Team, GiftTabEnum.CARD -> all.filter { it.type == GiftType.CARD.filterType }
                else -> emptyList()
            }
        }
    }

    init {
        orientation = VERTICAL
        tabs.forEachIndexed { i, tab -> tab.tabEnum.index = i }
        tabRow.addView(tabLayout)
        tabRow.addView(tip)
        addView(tabRow)
        val pagerParent = FrameLayout(context)
        pagerParent.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(pagerParent, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        pager.adapter = object : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size
            override fun getPageTitle(position: Int) = tabs[position].name
            override fun getItem(position: Int): Fragment = tabs[position].getPageFragment()?.getFragment()
                ?: TabGiftListFragment().apply { arguments = android.os.Bundle().apply { putString(QuadeLioPageFragment.ARG_TAB, tabs[position].tabEnum.name) } }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                QuadeLioManager.selectTab(tabs[position].tabEnum)
            }
        })
        GiftUiWrapper.tab = tabs.firstOrNull()?.tabEnum
        tabLayout.setViewPager(pager)
    }
}
