/*
 * Builds the room activity with a display type in its intent and finds the single zero-seat
 * background component. It then feeds the component a room detail whose background carries a
 * zero-seat image URL, both as the cached detail and through a posted RoomDetailInfoEvent2. The
 * tests check whether the component's root view gained an image child: one ImageView for PC_SKILL,
 * none for PC_SKILL_VIDEO.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.mobile.EventCenter
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomDetailInfo
import roomserver.RoomServer
import java.time.Duration

/**
 * The zero-seat (host seat) background that the started room places beside its seat panel: shown
 * from the room's background in a plain skill room, not in a video one.
 */
@RunWith(RobolectricTestRunner::class)
class SkillZeroSeatBackgroundComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var background: ViewGroup

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    private fun start(type: RoomDisplayType) {
        // The display type travels as its enum name in an intent extra.
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, type.name)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        activity = controller.get()
        val component = activity.componentRoot.components().values.filterIsInstance<SkillZeroSeatBackgroundComponent>().single()
        background = component.requireView() as ViewGroup
        // The cached detail is set before the event is posted, so both paths carry the same URL.
        HostServices.roomInfoApi.cachedRoomDetailInfo = RoomDetailInfo(HostServices.ROOM_ID,
            roomBg = RoomDetailInfo.RoomBg(zeroseatUrl = "http://localhost/zero_seat.png"))
        EventCenter.getInstance().post(RoomDetailInfoEvent2(HostServices.roomInfoApi.cachedRoomDetailInfo))
    }

    /** The room ends, so its seat panel leaves the bus before the next test's room starts. */
    @org.junit.After
    fun tearDown() {
        // Every test here calls start, so the controller is always set when this runs.
        controller.pause().stop().destroy()
        settle { true }
    }

    /**
     * Polls up to 100 rounds of 250 ms looper time with 30 ms sleeps, returning early once until
     * holds.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (until()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun plainSkillRoomShowsTheZeroSeatBackground() {
        start(RoomDisplayType.PC_SKILL)
        settle { background.childCount > 0 }
        assertEquals(1, background.childCount)
        assertTrue(background.getChildAt(0) is ImageView)
    }

    @Test
    fun videoSkillRoomShowsNone() {
        start(RoomDisplayType.PC_SKILL_VIDEO)
        // A condition that never holds runs all 100 rounds, so the component has had its full time
        // to add an image before the count is checked.
        settle { false }
        assertEquals(0, background.childCount)
    }
}
