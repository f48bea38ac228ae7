/*
 * Tests the package tab of the gift panel. setUp resets the room server and opens a room owned by
 * the test user. It puts one item into the package page's shared bag, then builds a panel whose
 * tabs are the gift tab and then the package tab. Moving the pager to the package index renders
 * the page, which hides the outer tab row and sets the tip text and the host's current tab. An
 * inner tab switches to skill cards, and the back button returns to the outer tab. The bag is
 * static state, so tearDown empties it.
 */
package com.yy.dreamer.zensatra.core.gift

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvario.giftlib.core.bean.GiftInfo
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTab
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.giftlib.uiwrapper.GiftPanelView
import com.solvario.giftlib.uiwrapper.GiftUiWrapper
import com.solvario.gifttab.packagetab.GiftPackagePageFragment
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import giftevent.GiftTabEvent
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import java.time.Duration

/**
 * The gift panel's "包裹" tab: GiftPackageTabData as the skill room's tab provider
 * (app/eventbridge/SkillTabDataProvider, a later part) builds it, shown in the gift library's panel.
 */
@RunWith(RobolectricTestRunner::class)
class GiftPackageTabDataTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity
    private lateinit var panel: GiftPanelView
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh tab object. Its
     * page fragment is expected to be the same on every call.
     */
    private val packageTab = GiftPackageTabData("包裹", 1, 1057292527, 1057292527)

    /**
     * Runs main-looper tasks due within the next 500 ms, letting the pager's fragment work finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string
     * exactly, or null if none does.
     */
    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
        // One bag entry, gift id 7 with count 3, which the page is expected to show as the name
        // followed by x3.
        GiftPackagePageFragment.bag.add(GiftShowInfo(GiftInfo(7L, "玫瑰"), 3))
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        val gifts = GiftTab(GiftTabEnum.Gift, GiftType.GIFT, "礼物", 0, 1057292527, 1057292526)
        panel = GiftPanelView(activity, activity.supportFragmentManager, listOf(gifts, packageTab))
        // A fixed 1080 by 1200 size gives the panel room to lay out its pages.
        activity.addContentView(panel, ViewGroup.LayoutParams(1080, 1200))
        idle()
    }

    @After
    fun tearDown() {
        GiftPackagePageFragment.bag.clear()
    }

    @Test
    fun packageTabListsTheBag() {
        panel.pager.currentItem = GiftTabEnum.Package.index
        idle()
        val page = packageTab.getPageFragment().getFragment().requireView()

        assertSame(packageTab.getPageFragment(), packageTab.getPageFragment())
        assertEquals(View.VISIBLE, page.visibility)
        // The package page takes over the whole panel, so the outer tab row is hidden.
        assertEquals(View.GONE, panel.tabRow.visibility)
        assertNotNull(page.withText("玫瑰 x3"))
        assertEquals("赠送", GiftUiWrapper.tipText)
        assertEquals(GiftTabEnum.Package, HostServices.giftPanelState.currentTab)
    }

    @Test
    fun innerTabSwitchesToSkillCards() {
        panel.pager.currentItem = GiftTabEnum.Package.index
        idle()
        val page = packageTab.getPageFragment().getFragment().requireView()

        // Clicking the inner tab labelled 互动 switches to skill cards, which changes the tip text
        // and makes PackageCard the current tab.
        page.findViewById<View>(R.id.sliding_tab).withText("互动")!!.performClick()
        idle()

        assertEquals("发动技能", GiftUiWrapper.tipText)
        assertEquals(GiftTabEnum.PackageCard, HostServices.giftPanelState.currentTab)
    }

    @Test
    fun backReturnsToTheLastOuterTab() {
        // Subscribed before the switch, so the count covers only this test's events.
        val events = EventCenter.getInstance().observe(GiftTabEvent::class.java).test()
        panel.pager.currentItem = GiftTabEnum.Package.index
        idle()

        packageTab.getPageFragment().getFragment().requireView().findViewById<View>(R.id.back_btn).performClick()
        idle()

        // Back returns the pager to index 0, the tab that showed before, restores the tab row,
        // hides the page and posts a single GiftTabEvent.
        assertEquals(0, panel.pager.currentItem)
        assertEquals(View.VISIBLE, panel.tabRow.visibility)
        assertEquals(View.GONE, packageTab.getPageFragment().getFragment().requireView().visibility)
        assertEquals(1, events.valueCount())
    }
}
