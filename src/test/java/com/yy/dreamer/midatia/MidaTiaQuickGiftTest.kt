/*
 * Builds a team-fight room with four red players and one blue player, then checks the one-tap team
 * gift on its PK seat board. setUp opens the room server's room, builds the RoomActivity and waits
 * until the board shows the first red player on seat 1. Each test then starts a round on
 * MidaTiaServer with a quick-gift mode, sets the test user's intro confirmation and balance, and
 * taps an entry. Taps go through tapRed, which waits out the entry's tap guard first. settle pumps
 * the main looper until the expected toast, page, dialog, score or view tag appears.
 */
package com.yy.dreamer.midatia

import host.ClosesRooms
import android.os.Looper
import android.view.View
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.midatia.quickgift.MidaTiaQuickGiftEntryView
import com.yy.dreamer.midatia.quickgift.MidaTiaQuickGiftScanContainer
import com.yy.dreamer.midatia.quickgift.QuickGiftScanStopEvent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.widget.PkProgress
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import roomserver.MidaTiaServer
import roomserver.RoomServer
import java.time.Duration

/**
 * The one-tap team gift on the team-fight PK seat board of the started room: its entries (fed by the
 * board from the round), the room server's prepare-send answers, the gift library's send, and the
 * scan and hits on the random mode's gift broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class MidaTiaQuickGiftTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val me = HostServices.TEST_UID
    private val reds = listOf(42_001L, 42_002L, 42_003L, 42_004L)
    private val blue = 42_005L
    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var board: MidaTiaPkSeatComponent

    @Before
    fun setUp() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 42_000L).apply {
            seats[0] = 42_000L
            // Seats 1 to 4 hold the red team in list order, and seat 5 holds the only blue player.
            reds.forEachIndexed { i, uid -> seats[i + 1] = uid }
            seats[5] = blue
        }
        controller = Robolectric.buildActivity(RoomActivity::class.java, android.content.Intent()
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_TEAM_FIGHT.name)).setup()
        activity = controller.get()
        // The template placed the team-fight room's board in the seat position.
        board = activity.supportFragmentManager.fragments.filterIsInstance<MidaTiaPkSeatComponent>().single()
        // The first red player on seat 1 shows that the board has read the room's seats.
        settle { board.mSeatDecoratorList[1].uid == reds[0] }
    }

    /** The room ends, so its board leaves the bus before the next test's room starts. */
    @org.junit.After
    fun tearDown() {
        controller.pause().stop().destroy()
        settle()
    }

    /**
     * Runs the main looper 200 ms at a time for at most 40 steps (8 s of virtual time) and stops
     * early once until holds. With the default condition it always runs all 40 steps, which the
     * tests use to let every pending action finish.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(10)
        }
    }

    /** A tap on the red team's entry, past the entry's repeated-tap guard. */
    private fun tapRed() {
        // 600 ms of looper time passes before every tap, so two taps in one test are not merged by
        // the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        redEntry().performClick()
    }

    private fun redEntry() = board.requireView().findViewById<MidaTiaQuickGiftEntryView>(R.id.drbase_pk_quick_gift_red)
    private fun blueEntry() = board.requireView().findViewById<MidaTiaQuickGiftEntryView>(R.id.drbase_pk_quick_gift_blue)

    private fun scan() = board.requireView().findViewById<MidaTiaQuickGiftScanContainer>(R.id.drbase_pk_quick_gift_scan)
    private fun progress() = board.requireView().findViewById<PkProgress>(R.id.drbase_pk_progress)

    @Test
    fun eachAnswerGoesWhereTheCodeSendsIt() {
        // Before any round starts, both entries are hidden, yet a click on the red one still
        // reaches its handler and shows a toast.
        assertEquals(listOf(View.GONE, View.GONE), listOf(redEntry().visibility, blueEntry().visibility))
        tapRed()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("团战未开始", ShadowToast.getTextOfLatestToast())

        // The board shows both entries while the quick-gift round plays; the blue one sends to team 2.
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-q", 300, quickGiftMode = 1)
        // Mode 1 was set for this round just above, and the page opened below carries it back as
        // randomMode.
        settle { blueEntry().visibility == View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(redEntry().visibility, blueEntry().visibility))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        blueEntry().performClick()
        var page: android.content.Intent? = null
        // Before the intro is confirmed, a tap opens a page instead of sending; its intent is
        // taken from the application's started activities.
        settle { shadowOf(activity.application).nextStartedActivity?.also { page = it } != null }
        val url = page!!.data!!
        assertEquals("2", url.getQueryParameter("team"))
        assertEquals("1", url.getQueryParameter("randomMode"))
        assertEquals("pkQuick", url.getQueryParameter("sendPropScene"))
        assertEquals("10", url.getQueryParameter("amount_threshold"))

        // With the intro confirmed but no balance set yet, the tap ends in an alert dialog instead
        // of a send.
        MidaTiaServer.confirmIntro(me)
        tapRed()
        settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        MidaTiaServer.setBalance(me, 1000)
        tapRed()
        // The send takes 40 from the balance of 1000, leaving 960, and the same 40 appears as the
        // progress bar's left score, which the red tap feeds.
        settle { progress().leftScore == 40L }
        assertEquals(40L, progress().leftScore)
        assertEquals(960L, MidaTiaServer.balance(me))
    }

    @Test
    fun aSelectionIsSentOnlyOnce() {
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-d", 300, quickGiftMode = 1)
        MidaTiaServer.confirmIntro(me)
        MidaTiaServer.setBalance(me, 10)
        settle()
        // The scan-stop events are counted by an RxJava test observer that subscribes before the
        // first tap.
        val stops = EventCenter.getInstance().observe(QuickGiftScanStopEvent::class.java).test()
        tapRed()
        settle { stops.valueCount() == 1 }
        assertEquals(1, stops.valueCount())

        // A second tap in the same round brings no further stop event, and the balance stays at
        // the 10 that was set, so the selection went out once.
        tapRed()
        settle()
        assertEquals(1, stops.valueCount())
        assertEquals(10L, MidaTiaServer.balance(me))
    }

    @Test
    fun randomModeScansThenHitsAndKeepsThreeOthers() {
        // Mode 2 is the random mode: the tap first shows a scan view tagged scan-1.
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-s", 300, quickGiftMode = 2)
        MidaTiaServer.confirmIntro(me)
        MidaTiaServer.setBalance(me, 1000)
        settle()
        tapRed()
        settle { scan().findViewWithTag<View>("scan-1") != null }
        assertNotNull(scan().findViewWithTag<View>("scan-1"))

        // The scan ends on exactly one red player, marked by a hit-<uid> tag, and the scan-1 view
        // is gone.
        settle { reds.any { scan().findViewWithTag<View>("hit-$it") != null } }
        assertNull(scan().findViewWithTag<View>("scan-1"))
        assertEquals(1, reds.count { scan().findViewWithTag<View>("hit-$it") != null })

        val other = 42_100L
        // Another user's random-mode quick gifts reach each red player, and each gift has its own
        // request id.
        reds.forEach {
            MidaTiaServer.gift(RoomActivity.SUB_SID, other, it, 10,
                mapOf("randomMode" to 2, "sendPropScene" to "pkQuick", "randomGiftRequestId" to "other-$it"))
        }
        // After those broadcasts the first red player has no hit mark and each of the other three
        // has one, whichever player the scan chose.
        settle { scan().findViewWithTag<View>("hit-${reds[0]}") == null }
        assertEquals(listOf(false, true, true, true), reds.map { scan().findViewWithTag<View>("hit-$it") != null })
    }
}
