/*
 * Runs the seat model against the replacement room server, as the plug-in starts it. setUp resets
 * the server and opens a room with the owner on seat 0 and a guest on seat 2, and tearDown leaves
 * the channel. The real-time seats arrive at level 999, and leaving the channel takes the model
 * back to level 0 with no seats. The last two tests call onSeatInfoReceive directly. They check
 * which level and channel may replace the served seats, and that the preview checker logs how
 * alike the preload and real-time seats are.
 */
package com.yy.dreamer.zensatra.seat

import host.ClosesRooms
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.MainScope
import loginevent.SkillMenuRoomEventArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import com.jakewharton.rxrelay2.BehaviorRelay
import zensatra.compact.ZensaTraCoreCompact
import java.io.PrintStream

/**
 * The seat model as the plug-in runs it: the start joins the channel, the channel lifecycle makes
 * the model, and its real-time source brings the seats from the room server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class SeatChannelModelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val owner = 20_002L
    private val guest = 30_003L
    private val sid = RoomActivity.TOP_SID
    private val ssid = RoomActivity.SUB_SID
    private lateinit var room: RoomServer.Room
    private lateinit var model: SeatChannelModel

    /**
     * Level of the current seat info; null while the model holds none.
     */
    private fun level() = model.getSeatInfoFlow().value?.level

    /**
     * Starts the room and waits for the level 999 seats, so each test begins with the real-time
     * list in place.
     */
    private fun start() {
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        model = SeatChannelModel.instance()
        settle { level() == 999 }
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        // Owner on seat 0, guest on seat 2, other seats empty; the nine-slot lists asserted below
        // come from this room.
        room = RoomServer.openRoom(sid, ssid, HostServices.ROOM_ID, owner).apply { seats[0] = owner; seats[2] = guest }
    }

    @After
    fun tearDown() {
        ChannelProcessor.leave()
    }

    @Test
    fun seatsReachTheModelOnJoinAndFollowTheServer() {
        // The model publishes each seat list to the seat core's relay, with no look-up needed.
        val relayed = BehaviorRelay.create<ConcurrentHashMap<Int, SeatUser?>?>()
        // The relay is set before the activity starts, so the first seat list published after the
        // join is captured.
        ZensaTraCoreCompact.setSeatRelay(relayed)
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        settle { relayed.value?.get(2) != null }
        // The relayed map keeps only taken seats, keyed by index: 0 to the owner and 2 to the
        // guest.
        assertEquals(mapOf(0 to owner, 2 to guest), relayed.value?.mapValues { it.value?.uid })

        model = SeatChannelModel.instance()
        assertEquals(999, level())
        // The wrapper is dense, with nine slots and null for each empty seat; the room owner is
        // also exposed on its own as roomOwInfo.
        assertEquals(listOf(owner, null, guest, null, null, null, null, null, null), uids(model.getSeatWrapper().value))
        assertEquals(owner, model.getSeatWrapper().value?.roomOwInfo?.uid)
        assertEquals(guest, model.getSeatUser(guest)?.uid)

        // The test user takes the first free seat; the server's broadcast reaches the model.
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        settle { model.getSeatUser(HostServices.TEST_UID) != null }
        val seats = model.getSeatWrapper().value?.users!!
        // Seat 1 is the first empty slot, so the test user lands there; only that newcomer is
        // marked newlySeated, and the guest on seat 2 is not.
        assertEquals(HostServices.TEST_UID, seats[1]?.uid)
        assertTrue(seats[1]!!.newlySeated)
        assertFalse(seats[2]!!.newlySeated)

        // Leaving the channel clears the seats and goes back to level 0.
        ChannelProcessor.leave()
        settle { level() == 0 }
        assertNull(model.getSeatWrapper().value)
    }

    @Test
    fun signingInAgainAsksForTheSeatsAgain() {
        start()
        // The seat changes on the server directly; the test expects the sign-in event to make the
        // model ask again and see it.
        room.seats[4] = 40_004L
        EventCenter.getInstance().post(SkillMenuRoomEventArgs(HostServices.TEST_UID))
        settle { model.getSeatUser(40_004L) != null }
        assertEquals(40_004L, model.getLatestSeatMap()?.get(4)?.uid)
    }

    @Test
    fun higherLevelWinsAndOtherChannelsAreDropped() {
        start()
        // Keeps the served wrapper so the rejected updates below can be compared against it.
        val served = model.getSeatWrapper().value
        val preload = SeatWrapper(listOf(SeatUser(uid = 1)))

        // A lower level never replaces the real-time seats, nor does another channel's answer.
        model.onSeatInfoReceive(0, preload, sid, ssid)
        // Level 999, but for ssid + 1, which is another channel.
        model.onSeatInfoReceive(999, preload, sid, ssid + 1)
        // Five rounds with a false condition only pump the looper, so any queued update would land
        // before the check.
        settle(5) { false }
        assertEquals(served, model.getSeatWrapper().value)

        // The same level replaces them.
        model.onSeatInfoReceive(999, preload, sid, ssid)
        // An identity check: the preload wrapper itself becomes the value, not an equal one.
        settle { model.getSeatWrapper().value === preload }
        assertEquals(999, level())
    }

    @Test
    fun previewCheckComparesEachRiseInLevel() {
        start()
        // The checker's log lines are read from standard output; the console is put back in
        // finally, even if a call throws.
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            // A factory, so each call gets a fresh wrapper with the same seats: owner, empty,
            // guest.
            val seats = { SeatWrapper(listOf(SeatUser(uid = owner), null, SeatUser(uid = guest))) }
            // Equal preload and real-time seats give an info line with similarity 1.0; a preload
            // of uids 7 and 8 followed by the usual seats gives a warning with 0.0.
            model.onSeatInfoReceive(0, seats(), sid, ssid)
            model.onSeatInfoReceive(999, seats(), sid, ssid)
            model.onSeatInfoReceive(0, SeatWrapper(listOf(SeatUser(uid = 7), SeatUser(uid = 8))), sid, ssid)
            model.onSeatInfoReceive(999, seats(), sid, ssid)
        } finally {
            System.setOut(console)
        }
        // Keeps only the checker's info and warning lines.
        val checks = out.toString().lines().filter { it.startsWith("I/PreviewDataSourceChecker") || it.startsWith("W/PreviewDataSourceChecker") }
        assertTrue(checks.any { it.startsWith("I/") && it.contains("similarity:1.0") })
        assertTrue(checks.any { it.startsWith("W/") && it.contains("similarity:0.0") })
    }
}
