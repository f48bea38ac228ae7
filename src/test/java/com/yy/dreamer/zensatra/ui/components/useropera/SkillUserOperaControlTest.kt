/*
 * Exercises the skill room's seat control button for a seated user, a plain user, a waiting user
 * and the owner. start opens a room owned by the given uid and lets the caller set seats, seat
 * mode, wait list or charm on it, then builds RoomActivity and waits for the seat list.
 * controlButton adds a new SkillUserOperaControlComponent and returns its UserOperaControlView,
 * whose model text and prompt count tell what the button offers. Clicks lead to dialog fragments
 * found by tag with shown, to the wait list's laid-out rows and to confirm dialogs, and results
 * are read back from the room on the server.
 */
package com.yy.dreamer.zensatra.ui.components.useropera

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.centercontrol.UserCenterControlComponent
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService
import com.yy.mobile.plugin.fennero.ui.widget.UserOperaControlView
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import seatinfo.EffectSeatInfo
import servicelocator.ServiceLocator
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The skill room's seat control button (SkillUserOperaControlComponent with its presenter), the
 * manager's centre-control row and the wait list it opens, in the room the host start joins.
 */
@RunWith(RobolectricTestRunner::class)
class SkillUserOperaControlTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * prepare runs on the server Room before the activity exists, so the first seat load already
     * sees that state. The second settle() runs its full 50 rounds, because its default until is
     * never true, so later UI updates land.
     */
    private fun start(owner: Long, prepare: RoomServer.Room.() -> Unit = {}): RoomServer.Room {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        room.prepare()
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        settle { core().isReqLoadSeatListDone }
        settle()
        return room
    }

    private fun core() = DartsApi.getDartsNullable(ZensaTraCore::class.java)

    /**
     * rounds counts seconds of looper time: 5 gives 50 polls of 100 ms, settle(1) gives 10. Each
     * poll sleeps 20 ms for other threads.
     */
    private fun settle(rounds: Int = 5, until: () -> Boolean = { false }) {
        repeat(rounds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun controlButton(): UserOperaControlView {
        val component = SkillUserOperaControlComponent()
        // commitNow attaches the component at once, and every call adds another one, so a second
        // call gives a second button.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, component).commitNow()
        settle(1)
        return component.requireView().findViewById(R.id.uoco_view)
    }

    /**
     * reified T allows the is T check at runtime; the dialog must be both found by tag and added.
     */
    private inline fun <reified T : DialogFragment> shown(tag: String): T {
        settle(1)
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag)
        assertTrue("$tag shown", dialog is T && dialog.isAdded)
        return dialog as T
    }

    /** The wait list's row views, laid out. */
    private fun rows(waitList: SkillWaitListComponent): List<View> {
        // Only laid-out children are counted, so rows beyond the 2000 px height limit are not
        // returned.
        val list = waitList.requireView().findViewById<RecyclerView>(R.id.waitList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws if no laid-out row shows that nick.
     */
    private fun rowOf(waitList: SkillWaitListComponent, nick: String) =
        rows(waitList).first { it.findViewById<TextView>(R.id.tvname).text == nick }

    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.window!!.decorView as ViewGroup
        // Depth-first search for the first TextView labelled ActionSheetDialog.OK; none makes the
        // !! below throw.
        fun find(v: View): View? = if (v is TextView && v.text == ActionSheetDialog.OK) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(content)!!.performClick()
    }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @Test
    fun seatedUserLeavesSeat() {
        // The test user sits on seat 1 of a room owned by 20_002, so the button offers "下座".
        val room = start(20_002L) { seats[1] = HostServices.TEST_UID }
        val button = controlButton()
        assertEquals("下座", button.model!!.text)

        button.performClick()
        settle { room.indexOf(HostServices.TEST_UID) < 0 }

        // indexOf is -1 once the user holds no seat.
        assertEquals(-1, room.indexOf(HostServices.TEST_UID))
    }

    @Test
    fun plainUserTakesAFreeSeat() {
        val room = start(20_002L)
        val button = controlButton()
        assertEquals("上座", button.model!!.text)

        button.performClick()
        settle { room.indexOf(HostServices.TEST_UID) >= 0 }

        // The user is expected at index 1, and the label then turns to "下座" after a further wait.
        assertEquals(1, room.indexOf(HostServices.TEST_UID))
        settle { button.model!!.text == "下座" }
        assertEquals("下座", button.model!!.text)
    }

    @Test
    fun waitingUserSeesPlaceAndCancelsWait() {
        val room = start(20_002L) {
            // In seat mode 2 the free-seat click is not used; with the test user second in line
            // the button shows "候场中" and prompt 2, the user's place.
            seatMode = 2
            waitList.add(30_003L)
            waitList.add(HostServices.TEST_UID)
        }
        val button = controlButton()
        assertEquals("候场中", button.model!!.text)
        assertEquals(2, button.model!!.prompt)

        button.performClick()
        val waitList = shown<SkillWaitListComponent>("SkillWaitListComponent")
        val view = waitList.requireView()
        // The count covers both waiting users, and the seat-order controls stay hidden for a plain
        // user.
        assertEquals("2人等待中", view.findViewById<TextView>(R.id.waitCountView).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.micOrderLayout).visibility)
        val micButton = view.findViewById<TextView>(R.id.micBtnView)
        assertEquals("取消候场", micButton.text.toString())
        // A plain user gets no seat buttons on the others' rows.
        assertEquals(View.GONE, rows(waitList)[0].findViewById<View>(R.id.tv_up_seat).visibility)

        micButton.performClick()
        settle { HostServices.TEST_UID !in room.waitList }

        assertFalse(HostServices.TEST_UID in room.waitList)
    }

    @Test
    fun managerSeatsAndRemovesWaitingUsersFromTheControlCentre() {
        // Nicks are set before start so the wait-list rows can be found by name.
        RoomServer.setNick(30_003L, "Waiting A")
        RoomServer.setNick(40_004L, "Waiting B")
        val room = start(HostServices.TEST_UID) {
            seatMode = 2
            waitList.add(30_003L)
            waitList.add(40_004L)
        }
        val button = controlButton()
        assertEquals(activity.getString(R.string.control_center), button.model!!.text)
        // Here the prompt is 2 with two users waiting.
        assertEquals(2, button.model!!.prompt)

        button.performClick()
        val centre = shown<UserCenterControlComponent>("UserCenterControlComponent")
        val row = centre.requireView().findViewById<ViewGroup>(R.id.user_control_row_one)
        // The row's children in order: down-seat, wait list, reset charm, boss seat.
        val views = (0 until row.childCount).map { row.getChildAt(it) as BaseOperaView }
        // The manager is not seated, so the down-seat entry is hidden.
        assertEquals(View.GONE, views[0].visibility)
        assertEquals(listOf("候场列表", "重置心动值", "老板位"), views.drop(1).map { it.vText.text.toString() })

        views[1].performClick()
        val waitList = shown<SkillWaitListComponent>("SkillWaitListComponent")
        // Unlike the plain user's list, the manager's shows the seat-order controls.
        assertEquals(View.VISIBLE, waitList.requireView().findViewById<View>(R.id.micOrderLayout).visibility)

        // Seating 30_003 from the list puts it on index 1.
        rowOf(waitList, "Waiting A").findViewById<View>(R.id.tv_up_seat).performClick()
        settle { room.indexOf(30_003L) >= 0 }
        assertEquals(1, room.indexOf(30_003L))

        // Removal asks for confirmation before the user leaves the wait list.
        rowOf(waitList, "Waiting B").findViewById<View>(R.id.tv_remove_seat).performClick()
        confirm()
        settle { 40_004L !in room.waitList }
        assertFalse(40_004L in room.waitList)
    }

    @Test
    fun controlCentreResetsCharmAndSwitchesTheBossSeat() {
        // One charm entry, 520 for 30_003, so the reset has something to clear.
        val room = start(HostServices.TEST_UID) { charm[30_003L] = 520L }
        controlButton().performClick()
        val centre = shown<UserCenterControlComponent>("UserCenterControlComponent")
        val row = centre.requireView().findViewById<ViewGroup>(R.id.user_control_row_one)
        val views = (0 until row.childCount).map { row.getChildAt(it) as BaseOperaView }

        views[2].performClick()
        confirm()
        settle { ShadowToast.getTextOfLatestToast() != null }
        // A successful reset both toasts and empties the server's charm map.
        assertEquals("已重置心动值", ShadowToast.getTextOfLatestToast())
        assertTrue(room.charm.isEmpty())

        val switches = ServiceLocator.getService(VoiceChangerService::class.java)
        // The boss-seat switch lives in VoiceChangerService from ServiceLocator and is off before
        // the click.
        assertFalse(switches.getSwitchConfig(EffectSeatInfo.BossSeat.switchKey()))
        // A new button and a new centre are opened, and child 3 of the row is the boss-seat entry.
        // The switch is read right after the click, with no settle.
        controlButton().performClick()
        val again = shown<UserCenterControlComponent>("UserCenterControlComponent")
        val bossSeat = again.requireView().findViewById<ViewGroup>(R.id.user_control_row_one).getChildAt(3)
        bossSeat.performClick()
        assertTrue(switches.getSwitchConfig(EffectSeatInfo.BossSeat.switchKey()))
    }

    @Test
    fun aCharmResetThatCannotReachTheServerToastsItsFailure() {
        // start runs before the property is set, so the room loads normally and only the reset
        // request meets the dead address.
        start(HostServices.TEST_UID) { charm[30_003L] = 520L }
        // nothing answers on port 1 of this machine
        System.setProperty("room.server.url", "http://localhost:1/")
        try {
            controlButton().performClick()
            val centre = shown<UserCenterControlComponent>("UserCenterControlComponent")
            centre.requireView().findViewById<ViewGroup>(R.id.user_control_row_one).getChildAt(2).performClick()
            confirm()
            settle { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("心动值重置失败", ShadowToast.getTextOfLatestToast())
        } finally {
            // Cleared in finally so a failed assert cannot leave the bad URL for later tests.
            System.clearProperty("room.server.url")
        }
    }
}
