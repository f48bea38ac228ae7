/*
 * Drives a HeartMatchSeatComponent committed into a room activity against the room server
 * replacement, checking its seats, stage buttons, countdown, relation page and event handling.
 * Before each test, setUp opens a room with the test uid on seat 0 and six guests behind it, marks
 * the host game as heart match, and routes SmartClient through a link that records subscriptions.
 * start then builds the activity, adds the component, and waits until the model has a room, both
 * broadcasts are subscribed and the seat wrapper is loaded. Round operations go through the model
 * with runBlocking, and results are read from the views after waitFor or idle.
 */
package com.yy.dreamer.heartmatch

import host.ClosesRooms
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.duowan.mobile.dispatcher.model.GameType
import com.duowan.mobile.lifecycle.channel.AbsChannelModel
import com.google.gson.Gson
import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartLink
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.bizmodel.login.LoginUserHolder
import host.HostServices
import host.RoomActivity
import ktvtest.waitFor
import kotlinx.coroutines.runBlocking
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
import roomserver.HeartMatchServer
import roomserver.RoomServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.CopyOnWriteArraySet
import android.os.Looper

/**
 * The heart-match seat panel as a seat container would create it in a heart-match room (nothing in
 * the tree registers it, so the test commits it into the room screen): the model's state and
 * events drive its parts and seats, and the receptionist's stage panel runs the round.
 */
@RunWith(RobolectricTestRunner::class)
class HeartMatchSeatComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val ssid = RoomActivity.SUB_SID
    /**
     * Guest uids 40001 to 40006, placed on seats 1 to 6 in setUp.
     */
    private val guests = (1..6).map { 40_000L + it }
    private lateinit var activity: RoomActivity
    private lateinit var component: HeartMatchSeatComponent
    private lateinit var model: HeartMatchChannelModel
    /**
     * A copy-on-write set, so waitFor can read it while subscribe adds entries from whatever
     * thread the model subscribes on.
     */
    private val subscribed = CopyOnWriteArraySet<String>()

    /** The host's YYP link to the room server, noting which broadcasts are subscribed. */
    private val link = object : SmartLink by RoomServer.link {
        // Records the key as serviceId/messageId before delegating, the same form start waits for.
        override fun subscribe(serviceId: Int, messageId: Int, listener: (String) -> Unit): AutoCloseable {
            subscribed += "$serviceId/$messageId"
            return RoomServer.link.subscribe(serviceId, messageId, listener)
        }
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, ssid, HostServices.ROOM_ID, HostServices.TEST_UID)
        // Seat 0 holds the test uid, which start uses by default, making that user the
        // receptionist.
        room.seats[0] = HostServices.TEST_UID
        guests.forEachIndexed { i, uid -> room.seats[i + 1] = uid }
        // The game type and link are set before any activity starts, since start waits on
        // subscriptions made through SmartClient.link.
        AbsChannelModel.hostGameType.value = GameType.VOICE_HeartMatch
        SmartClient.link = link
    }

    @After
    fun tearDown() {
        // The panel leaves the bus, so a later test's seat events reach only its own panel.
        if (::component.isInitialized && component.isAdded) {
            activity.supportFragmentManager.beginTransaction().remove(component).commitNowAllowingStateLoss()
        }
        ChannelProcessor.leave()
        // Clears the globals set in setUp, so a later test doesn't inherit this game type or link.
        AbsChannelModel.hostGameType.value = null
        SmartClient.link = null
    }

    private fun start(uid: Long = HostServices.TEST_UID) {
        // Only the uid goes into the intent; passing a guest uid makes the screen run as that
        // guest.
        val intent = Intent().putExtra(RoomActivity.EXTRA_UID, uid)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        component = HeartMatchSeatComponent()
        // commitNow, so the component's view exists before the waits below read it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, component).commitNow()
        model = HeartMatchChannelModel.instance()
        // Waiting for both subscriptions keeps the tests' round operations from running before the
        // model can hear the server's pushes.
        waitFor { model.session?.currentRoom() != null && subscribed.containsAll(listOf("8391/1000", "8391/1001")) }
        // slots() reads seat views, so the seat data must be loaded first.
        waitFor { SeatChannelModel.instance().getSeatWrapper().value != null }
    }

    /**
     * Five 50 ms looper steps with short real sleeps. Used where a test expects nothing to happen,
     * so there is no condition to wait on.
     */
    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    /** The countdown's seconds. */
    private fun timer() = text(R.id.heart_match_timer).split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    private fun view(id: Int): View = component.requireView().findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun shown(id: Int) = view(id).visibility == View.VISIBLE

    /** The uid drawn on each slot of the part shown (0: empty). */
    private fun slots(): List<Long> {
        // Exactly one of the two parts must be visible; single throws if both or neither are.
        val part = listOf(R.id.heart_match_part_teams, R.id.heart_match_part_circle).map { view(it) as ViewGroup }
            .single { it.visibility == View.VISIBLE }
        val seats = mutableListOf<SkillSeatView>()
        fun walk(v: View) {
            // Depth-first walk, so seats come out in view-tree order, which the expected lists in
            // the tests depend on.
            if (v is SkillSeatView) seats += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(part)
        // A seat counts as filled only if its avatar is visible; the uid is read back from the
        // nick after removing the prefix, e.g. "用户40001" gives 40001.
        return seats.map { seat -> if (seat.avatarView?.visibility == View.VISIBLE) seat.nickTextView?.text.toString().removePrefix("用户").toLong() else 0L }
    }

    /**
     * Pushes an event broadcast of the given type, with an empty message, straight from the server
     * side.
     */
    private fun event(type: Int) =
        RoomServer.send(HeartMatchServer.SERVICE, HeartMatchServer.EVENT, Gson().toJson(mapOf("event_type" to type, "message" to "")))

    private fun dialogButton(label: String) {
        // Takes the latest dialog, so this must run right after the click that opens it.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        fun find(v: View): TextView? = when {
            v is TextView && v.text.toString() == label -> v
            // Searches children in order and returns the first match.
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Throws if no text view in the dialog has exactly that label.
        find(dialog.window!!.decorView)!!.performClick()
    }

    @Test
    fun receptionistRunsTheRoundFromTheStagePanel() {
        start()
        // Waits until the receptionist's action button is shown before the round is opened.
        waitFor { shown(R.id.heart_match_action) }
        runBlocking { model.open() }
        waitFor { model.state.value?.stage == 1 }

        // "下一环节": the challenge starts; the teams part shows the guests in rank order.
        view(R.id.heart_match_action).performClick()
        waitFor { model.state.value?.stage == 2 && shown(R.id.heart_match_part_teams) }
        // The teams part draws the guests of seats 1 and 4, 2 and 5, then 3 and 6 side by side.
        waitFor { slots() == listOf(guests[0], guests[3], guests[1], guests[4], guests[2], guests[5]) }
        // A range rather than 180, since a few seconds can pass between the stage change and this
        // read.
        assertTrue(timer() in 175..180)

        // Add time, then the power button: a confirmation, and the round ends.
        view(R.id.heart_match_btn_add).performClick()
        // Adding time raises the countdown by 60 seconds; for example, 178 becomes 238.
        waitFor { timer() in 235..240 }
        view(R.id.heart_match_btn_power).performClick()
        dialogButton("确认")
        // After the confirmation the round reaches stage 5, and the teams part is hidden.
        waitFor { model.state.value?.stage == 5 && !shown(R.id.heart_match_part_teams) }
        assertEquals("下一环节", text(R.id.heart_match_action))
    }

    @Test
    fun relationDialogOpensByItselfOnceARoundForTheReceptionist() {
        start()
        runBlocking { model.open() }
        runBlocking { model.nextStage() }
        // Gives the first guest fate during the challenge, so the next stage has a relation to
        // confirm.
        HeartMatchServer.addFate(ssid, guests[0], 600)
        runBlocking { model.nextStage() }
        waitFor { text(R.id.heart_match_action) == "关系确认" }
        val app = shadowOf(activity.application)
        // Drains every activity started so far and keeps their data URIs; exactly one must be the
        // confirm page for this round id.
        val opened = generateSequence { app.nextStartedActivity }.mapNotNull { it.data?.toString() }.toList()
        assertEquals(1, opened.count { it.contains("confirm.html?round_id=${model.state.value!!.roundId}") })

        // Another render of the same round opens nothing more; the button opens it on demand.
        runBlocking { model.confirmRelations(listOf(com.yy.dreamer.heartmatch.repo.HeartMatchRelationSelection(1, 1))) }
        idle()
        // The confirmation re-renders the same round, yet nothing new is started, because the
        // automatic open happens once per round.
        assertNull(app.nextStartedActivity)
        view(R.id.heart_match_action).performClick()
        assertTrue(app.nextStartedActivity.data.toString().contains("confirm.html"))
    }

    @Test
    fun guestGetsNoStageButtons() {
        // Starts as a guest; the action button is already gone on the first render.
        start(uid = guests[0])
        idle()
        assertEquals(View.GONE, view(R.id.heart_match_action).visibility)
        // The receptionist starts the challenge; the guest sees its countdown and no buttons.
        LoginUserHolder.signIn(HostServices.TEST_UID)
        runBlocking { model.open(); model.nextStage() }
        LoginUserHolder.signIn(guests[0])
        waitFor { shown(R.id.heart_match_timer) }
        assertEquals(listOf(false, false, false), listOf(R.id.heart_match_action, R.id.heart_match_btn_add, R.id.heart_match_btn_power).map { shown(it) })
    }

    @Test
    fun eachEventReachesItsHandler() {
        start()
        runBlocking { model.open() }
        runBlocking { model.nextStage() }
        // Waits until all six slots are filled, so the challenge's seats are drawn before any
        // event is sent.
        waitFor { slots().all { it > 0L } }

        event(3)
        waitFor { ShadowToast.getTextOfLatestToast() == "本房间暂无队伍完成缘分挑战" }
        event(4)
        waitFor { ShadowToast.getTextOfLatestToast() == "接待已结束本轮玩法" }

        val out = ByteArrayOutputStream()
        val console = System.out
        // Captures standard output to catch the log line that event 5 produces; the finally
        // restores the console even if the wait fails.
        System.setOut(PrintStream(out, true))
        try {
            event(5)
            waitFor { out.toString().contains("reason=relationCreated") }
        } finally {
            System.setOut(console)
        }

        // The wing starts hidden, so its appearance afterwards comes from event 6.
        assertEquals(View.GONE, view(R.id.heart_match_top1_wing).visibility)
        event(6)
        waitFor { shown(R.id.heart_match_top1_wing) }

        // 7 draws the challenge's seats again, and only during the challenge.
        component.clearSeats()
        event(7)
        waitFor { slots().all { it > 0L } }
        runBlocking { model.stopRound() }
        waitFor { model.state.value?.stage == 5 }
        // With no fate added, stopRound ends at stage 5, so this event 7 arrives outside the
        // challenge.
        component.clearSeats()
        event(7)
        // idle rather than waitFor, because the expected outcome is that the slots stay empty.
        idle()
        assertEquals(List(6) { 0L }, slots())
    }
}
