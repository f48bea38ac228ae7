/*
 * Checks the bottom menu's seat-mode entry against the room server. The owner picks order mode and
 * the core and the server room both read 2. A non-owner gets a failure toast and the mode stays 1.
 * start opens the server room before it builds the activity, so the activity joins a room that
 * already exists. setUp resets the server before each test.
 */
package com.yy.dreamer.zensatra.manager.menu.bottom

import host.ClosesRooms
import android.os.Looper
import android.view.View
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import host.HostServices
import host.RoomActivity
import menuaction.ActionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The seat-mode entry of the room's bottom menu, created as the skill room's menu fetchers create
 * it (those fetchers come with a later part), in the room the host start joins.
 */
@RunWith(RobolectricTestRunner::class)
class SeatModeActionMenuTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * The activity is built without an intent, so it takes RoomActivity's default display type.
     */
    private fun start(owner: Long): RoomServer.Room {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        settle()
        return room
    }

    /**
     * Unlike LiveRoom.settle, this gives back nothing and simply stops after 50 rounds. The
     * default condition is false, so a bare call always pumps all 50 rounds.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /** Taps the menu entry and then the order-mode row of the sheet it opens. */
    private fun pickOrderMode() {
        var finished: Boolean? = null
        // The callback fires synchronously with true, so the sheet must already be showing as the
        // latest dialog.
        SeatModeActionMenu().onClick(activity, activity.supportFragmentManager, object : ActionCallback {
            override fun onClickFinished(dismissMenu: Boolean) {
                finished = dismissMenu
            }
        })
        assertEquals(true, finished)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.order_mode_container).performClick()
        // Tapping the order-mode row dismisses the sheet, whether or not the server accepts the
        // change.
        assertTrue(!sheet.isShowing)
    }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @Test
    fun ownerSwitchesToOrderMode() {
        val room = start(HostServices.TEST_UID)
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // Seat mode starts at 1, and order mode is 2 on both the core and the server room.
        assertEquals(1, core.seatMode)

        pickOrderMode()
        settle { core.seatMode == 2 }

        assertEquals(2, room.seatMode)
        assertEquals(2, core.seatMode)
        assertEquals(activity.getString(R.string.skill_seat_mode_change_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun plainUserCannotSwitchMode() {
        // The owner is another uid, so the test user is a plain member without the right to change
        // the mode.
        val room = start(20_002L)

        pickOrderMode()
        // Only the failure toast marks the end of the refused request.
        settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(1, room.seatMode)
        assertEquals(activity.getString(R.string.skill_seat_mode_change_failed), ShadowToast.getTextOfLatestToast())
    }
}
