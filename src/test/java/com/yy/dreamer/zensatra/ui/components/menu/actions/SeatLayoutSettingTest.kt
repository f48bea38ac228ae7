/*
 * Drives the seat-layout entry of the "more" menu against the in-process room server. setUp marks
 * the template as a UGC room of kind "lorleno", and start opens a room owned by the given uid,
 * then builds RoomActivity with the UGC extra. openPopup clicks the action and fetches its
 * fragment, and confirm presses the dialog's "确认" text. The owner's choice ends up in
 * SkillMenusServer.seatCounts, while a plain user gets the server's refusal toast and no count.
 * tearDown restores the template fields because they are shared state that outlives one test.
 */
package com.yy.dreamer.zensatra.ui.components.menu.actions

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import host.HostServices
import host.RoomActivity
import menuaction.ActionCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import roomserver.SkillMenusServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The "座位布局" entry of a UGC team-up room's "more" menu: the popup it opens and the layout the
 * room server takes, in the room the host start joins.
 */
@RunWith(RobolectricTestRunner::class)
class SeatLayoutSettingTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * The room is opened on the server before the activity is built so the activity finds it.
     * settle then waits until ZensaTraCore has loaded the seat list, so the popup opens on a
     * loaded room.
     */
    private fun start(owner: Long) {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        activity = Robolectric.buildActivity(RoomActivity::class.java,
            android.content.Intent().putExtra(RoomActivity.EXTRA_UGC, true)).setup().get()
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone }
    }

    /**
     * Advances the main looper 100 ms per round for up to 50 rounds (5 s of looper time),
     * returning as soon as until is true. The default never is, so a bare settle() always runs all
     * 50 rounds. The 20 ms real sleep lets work on other threads progress between rounds.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun openPopup(): View {
        var closeMenu = false
        // The callback records the dismissMenu flag so the test can assert that the action asks
        // the menu to close.
        SeatLayoutSettingAction().onClick(activity, activity.supportFragmentManager, object : ActionCallback {
            override fun onClickFinished(dismissMenu: Boolean) {
                closeMenu = dismissMenu
            }
        })
        settle()
        assertTrue(closeMenu)
        // The popup is looked up by fragment tag, and the cast throws if no fragment has that tag.
        val popup = activity.supportFragmentManager.findFragmentByTag("SeatLayoutSettingComponent") as SeatLayoutSettingComponent
        return popup.requireView()
    }

    private fun confirm() {
        // Depth-first search for the first TextView whose text is "确认", or null if there is none,
        // in which case the !! below throws.
        fun find(v: View): View? = if (v is TextView && v.text == "确认") v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    @Before
    fun setUp() {
        // Clears server state so a seat count left by an earlier test cannot satisfy the waits
        // below.
        RoomServer.reset()
        HostServices.templateManager.ugc = true
        HostServices.templateManager.roomKind = "lorleno"
    }

    @After
    fun tearDown() {
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
    }

    @Test
    fun ownerSwitchesToFiveSeats() {
        start(HostServices.TEST_UID)
        val view = openPopup()
        val five = view.findViewById<TextView>(R.id.tv1)
        val eight = view.findViewById<TextView>(R.id.tv2)
        // Before any click the eight-seat option carries the selected colour.
        assertEquals(activity.getColor(R.color.drbase_color_seat_selected), eight.currentTextColor)

        // The test treats layout1 and its label tv1 as the five-seat option: picking it and
        // confirming should store 5 for the room.
        view.findViewById<View>(R.id.layout1).performClick()
        confirm()
        // Waits only until some count is recorded; if none arrives, the next assert sees null
        // rather than 5.
        settle { SkillMenusServer.seatCounts[HostServices.ROOM_ID] != null }

        assertEquals(5, SkillMenusServer.seatCounts[HostServices.ROOM_ID])
        // The colours change after the server's answer, so the selected colour on tv1 is awaited
        // on its own.
        settle { five.currentTextColor == activity.getColor(R.color.drbase_color_seat_selected) }
        assertEquals(activity.getColor(R.color.drbase_color_seat_selected), five.currentTextColor)
        assertEquals(activity.getColor(R.color.drbase_color_seat_normal), eight.currentTextColor)
    }

    @Test
    fun plainUserGetsTheServersAnswer() {
        // 20_002 is neither the owner passed here nor TEST_UID, so this user has no rights in the
        // room.
        start(20_002L)
        val view = openPopup()

        view.findViewById<View>(R.id.layout1).performClick()
        confirm()
        settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("没有权限", ShadowToast.getTextOfLatestToast())
        // A refused change leaves no entry for the room at all.
        assertNull(SkillMenusServer.seatCounts[HostServices.ROOM_ID])
    }
}
