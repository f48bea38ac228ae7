/*
 * Checks the five seats of a UGC team-up room, placed by their wrapper into a container the test
 * adds to the activity. The room server holds the seats: the owner on seat 0, a guest on seat 2
 * and seat 4 locked. setUp waits until the seats load before any test runs. Tests click seat views
 * and post seat events, then read each decorator's uid, checked state and buttons, and the events
 * it posts to EventCenter.
 */
package com.yy.dreamer.obbevia.seat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.componentfactory.ObbeViaLorleNo5SeatComponentWrapper
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.obbevia.seat.widget.UgcLorleNo5SeatDecorator
import com.yy.mobile.EventCenter
import events.webview.ZensaTraSeatItemClickEventArgs
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.MainScope
import lorleno.seat.LorleNoRoomSeatCheckedEventArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomseat.RoomSeatUserEvent
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The UGC team-up room's five seats as their wrapper creates them into the seat container of a
 * started UGC team-up room (as ZensaTraSeatComponentFactory will), on the room server's seats.
 */
@RunWith(RobolectricTestRunner::class)
class ObbeViaLorleNo5SeatComponentTest {

    private val me = HostServices.TEST_UID
    /**
     * Uids for the room owner and a guest; the test user me is neither of them.
     */
    private val owner = 40_001L
    private val guest = 40_002L
    private lateinit var controller: ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var panel: ObbeViaLorleNo5SeatComponent

    /**
     * Each try advances the main looper by 250 ms and stops once until() holds; by default one
     * step is taken, and 100 tries allow up to 25 s.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * The cast fails if the panel builds any decorator other than the team-up five-seat kind.
     */
    private fun seat(index: Int) = panel.mSeatDecoratorList[index] as UgcLorleNo5SeatDecorator

    /**
     * The !! fails the test if a seat view has no self-up button.
     */
    private fun selfUpShown(index: Int) = seat(index).seatView.mSelfUpSeatBtn!!.visibility == View.VISIBLE

    @Before
    fun setUp() {
        RoomServer.reset()
        // Seat indexes are 0-based: the owner sits on index 0, the guest on index 2, and index 4
        // is locked.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner).apply {
            seats[0] = owner
            seats[2] = guest
            locks.add(4)
        }
        controller = Robolectric.buildActivity(RoomActivity::class.java, Intent()
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name).putExtra(RoomActivity.EXTRA_UGC, true))
            .setup()
        activity = controller.get()
        // The kind is set before the panel is created, so the panel is built for the five-seat
        // team-up room.
        HostServices.templateManager.roomKind = "lorleno5"
        val wrapper = ObbeViaLorleNo5SeatComponentWrapper()
        val id = wrapper.componentConfigs().values.single().resId
        // A container with the component's configured resource id is added to the content view, so
        // commitNow below has a view to put the panel into.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(FrameLayout(activity).apply { this.id = id })
        panel = wrapper.createInstance(null) as ObbeViaLorleNo5SeatComponent
        activity.supportFragmentManager.beginTransaction().add(id, panel).commitNow()
        // The seats are loaded once the guest appears on seat index 2.
        settle { seat(2).uid == guest }
    }

    @After
    fun tearDown() {
        // The activity is destroyed only if a test has not already done so, and one settle lets
        // the posts that destruction queues run.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        settle(tries = 1)
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
    }

    @Test
    fun fiveSeatsWithSelfUpButtonsUntilISit() {
        assertEquals(5, panel.mSeatDecoratorList.size)
        assertEquals(owner, seat(0).uid)
        assertEquals(guest, seat(2).uid)
        // the open seats offer to sit; an occupied or locked one does not
        assertTrue(selfUpShown(1) && selfUpShown(3))
        assertFalse(selfUpShown(0) || selfUpShown(2) || selfUpShown(4))
        assertEquals(View.VISIBLE, seat(4).seatView.mSeatLockView!!.visibility)

        // a tap on an empty seat posts the seat action; the room's compat presenter seats me there
        val clicks = EventCenter.getInstance().observe(ZensaTraSeatItemClickEventArgs::class.java).test()
        seat(3).seatView.performClick()
        // The posted index is the 1-based seat order, so a tap on list index 3 posts 4.
        assertEquals(4, clicks.values().single().index)
        settle { seat(3).uid == me }
        assertEquals(me, seat(3).uid)
        assertFalse((0..4).any { selfUpShown(it) })
    }

    @Test
    fun checkedSeatTellsTheGameCardWhoseItIs() {
        val checks = EventCenter.getInstance().observe(LorleNoRoomSeatCheckedEventArgs::class.java).test()
        seat(2).seatView.performClick()
        assertTrue(seat(2).getCheckedState())
        // A click on an occupied seat checks it and posts its list index with the occupant's uid.
        assertEquals(2 to guest, checks.values().last().let { it.index to it.uid })

        // the game level of seat order 1 (the owner's seat) checks that seat instead
        EventCenter.getInstance().post(RoomSeatUserEvent(1))
        settle()
        assertTrue(seat(0).getCheckedState())
        assertFalse(seat(2).getCheckedState())
        assertEquals(0 to owner, checks.values().last().let { it.index to it.uid })

        // an empty seat is never checked; the check stays where it was
        EventCenter.getInstance().post(RoomSeatUserEvent(2))
        settle()
        assertTrue(seat(0).getCheckedState())
        assertFalse(seat(1).getCheckedState())
        // Only two checked events were posted: order 2 is the empty list index 1, which posts
        // nothing and leaves the check on seat 0.
        assertEquals(2, checks.valueCount())
    }
}
