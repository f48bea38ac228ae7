/*
 * Starts a team-fight room in the PC skill team-fight display, with the host on seat 0, a red-side
 * user on seat 1 and a blue-side user on seat 5, then finds the MidaTiaPkSeatComponent the
 * template placed. Each round is driven through MidaTiaServer start, gift, finish and stop calls,
 * with settle pumping the looper until the board catches up. The tests then read the countdown
 * text and colour, the progress scores, the top-3 avatars and the seat hats. The activity
 * controller is kept so tearDown can run the activity through to destroy.
 */
package com.yy.dreamer.midatia

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.api.ChannelUserCardApi
import com.yy.mobile.plugin.fennero.ui.widget.PkProgress
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.MidaTiaServer
import roomserver.RoomServer
import roomserver.SeatPanelServer
import teamfightevent.MidaTiaPkRoomCountDownChangedEventArgs
import java.time.Duration

/**
 * The team-fight PK seat board, which the plug-in's template places in the seat position of a
 * started team-fight room, on the room server's team-fight round.
 */
@RunWith(RobolectricTestRunner::class)
class MidaTiaPkSeatComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val me = HostServices.TEST_UID
    private val host = 41_001L
    private val red = 41_002L
    private val blue = 41_006L
    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var board: MidaTiaPkSeatComponent

    @Before
    fun setUp() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, host).apply {
            seats[0] = host
            seats[1] = red
            seats[5] = blue
        }
        // Set before the activity is built, so it is in place when the board first loads.
        SeatPanelServer.setValueType(RoomActivity.SUB_SID, SeatPanelServer.VALUE_GAME)
        controller = Robolectric.buildActivity(RoomActivity::class.java, android.content.Intent()
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_TEAM_FIGHT.name)).setup()
        activity = controller.get()
        // The template placed the team-fight room's board in the seat position.
        board = activity.supportFragmentManager.fragments.filterIsInstance<MidaTiaPkSeatComponent>().single()
        // Waits until seat 1's decorator carries the red uid, so seat data has loaded before any
        // test acts.
        settle { board.mSeatDecoratorList[1].uid == red }
    }

    /** The room ends, so its board leaves the bus before the next test's room starts. */
    @org.junit.After
    fun tearDown() {
        controller.pause().stop().destroy()
        settle()
    }

    /**
     * Runs up to 60 rounds of 200 ms looper time with 10 ms real sleeps. Returns as soon as until
     * holds, and returns silently if it never does, leaving the test's own asserts to fail.
     */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun countdown() = board.requireView().findViewById<TextView>(R.id.drbase_pk_countdown_time)
    private fun progress() = board.requireView().findViewById<PkProgress>(R.id.drbase_pk_progress)
    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    @Test
    fun boardFollowsARoundFromStartToEnd() {
        // 65 seconds shows as 01:05 in the normal colour.
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-1", 65, anchorTeam = 1)
        settle()
        assertEquals("01:05", countdown().text.toString())
        assertEquals(color(R.color.drbase_pk_countdown_normal), countdown().currentTextColor)
        assertTrue(progress().isPlaying)

        // A gift to the red seat scores on the left side; the later gift to blue fills the right.
        MidaTiaServer.gift(RoomActivity.SUB_SID, me, red, 120)
        settle()
        assertEquals(120L, progress().leftScore)
        assertEquals(0L, progress().rightScore)
        val redTop = board.requireView().findViewById<Top3UserView>(R.id.red_top_3)
        // After the red gift, the first red top-3 avatar is at full alpha.
        assertEquals(1f, (redTop.getChildAt(0) as ViewGroup).findViewById<View>(R.id.avatar).alpha)
        val hat = board.mSeatDecoratorList[1].seatView.mPkHatView
        assertEquals(View.VISIBLE, hat?.visibility)

        MidaTiaServer.gift(RoomActivity.SUB_SID, me, blue, 50)
        settle()
        assertEquals(120L, progress().leftScore)
        assertEquals(50L, progress().rightScore)

        // 57 more seconds leaves about 8 of the 65, give or take the time spent in settle. The
        // regex therefore accepts 01 to 10, and the colour must be the last-ten-seconds one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57))
        assertTrue(countdown().text.toString(), Regex("00:(0[1-9]|10)").matches(countdown().text))
        assertEquals(color(R.color.drbase_color_count_down_10), countdown().currentTextColor)

        MidaTiaServer.finish(RoomActivity.SUB_SID)
        settle()
        // finish only stops the progress playing; the ended text, the hidden bar and the hidden
        // hat come after stop.
        assertTrue(!progress().isPlaying)
        MidaTiaServer.stop(RoomActivity.SUB_SID)
        settle()
        assertEquals("已结束", countdown().text.toString())
        assertEquals(View.INVISIBLE, progress().visibility)
        // Passes when the hat is missing or not VISIBLE.
        assertEquals(null, board.mSeatDecoratorList[1].seatView.mPkHatView?.visibility?.takeIf { it == View.VISIBLE })
    }

    @Test
    fun rankEntryOpensTheRankPageAndASeatTapTheUserCard() {
        board.requireView().findViewById<View>(R.id.drbase_pk_logo).performClick()
        // The rank page opens as a started activity whose URI ends with the rank path.
        val page = shadowOf(activity.application).nextStartedActivity
        assertTrue(page.dataString!!.endsWith("/yo_pk_app/pkRank.html?#/pkRank"))

        board.mSeatDecoratorList[1].seatView.performClick()
        // settle lets the user card fragment commit before it is looked up by tag.
        settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(ChannelUserCardApi.TAG))
    }

    @Test
    fun countdownShowsMinutesAndSecondsAndTurnsRedFromTenSeconds() {
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-2", 3600)
        settle()
        fun show(seconds: Long): Pair<String, Int> {
            // Posts the countdown event straight to the bus, without the server, so each value is
            // shown at once.
            EventCenter.getInstance().post(MidaTiaPkRoomCountDownChangedEventArgs(seconds))
            return countdown().text.toString() to countdown().currentTextColor
        }
        // 3600 seconds shows as 60:00, so minutes are not wrapped into hours.
        assertEquals("60:00" to color(R.color.drbase_pk_countdown_normal), show(3600))
        assertEquals("02:05" to color(R.color.drbase_pk_countdown_normal), show(125))
        assertEquals("00:11" to color(R.color.drbase_pk_countdown_normal), show(11))
        // 11 stays normal and 10 turns red, so the colour switches at 10 seconds, inclusive.
        assertEquals("00:10" to color(R.color.drbase_color_count_down_10), show(10))
        assertEquals("00:00" to color(R.color.drbase_color_count_down_10), show(0))
    }
}
