/*
 * Drives the seat core end to end under Robolectric. Each test resets the in-process room server
 * and opens a room with a chosen owner, seats, locks or seat mode. It then builds the room
 * activity and fetches the core from Darts. Core calls answer over real HTTP on other threads, so
 * every action is followed by settle, which advances the main looper and waits until a condition
 * holds. Assertions read the core's cached seat, wait-list and manager state, the latest toast,
 * and events recorded from EventCenter.
 */
package com.yy.dreamer.zensatra.core

import host.ClosesRooms
import android.os.Looper
import android.view.MotionEvent
import micreport.VoiceChangerService
import mobile.yy.com.toucheventbus.TouchEventBus
import kotlinx.coroutines.MainScope
import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.dreamer.zensatra.core.entity.OpZensaTraInfo
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.zensatra.UpSeatListener
import events.UpSeatRejectedEvent
import events.webview.ZensaTraDownSeatEvent
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.runBlocking
import lorleno.seat.RoomInviteUpSeatEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import skillcore.ZensaTraCore
import zensatra.api.ZensaTraApi
import java.time.Duration

/**
 * The seat core as the plug-in joins it: the host start registers it with Darts and joins the
 * channel; the room server replacement holds the room.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraCoreImplTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * The uid whose state meInSeat, meIsManager and getSeatOrder(me) report on.
     */
    private val me = HostServices.TEST_UID
    /**
     * A second user who owns the room or holds seats, so that checks about me stay false in those
     * tests.
     */
    private val other = 20_002L
    private lateinit var activity: RoomActivity
    /**
     * Assigned only in start, so a test must call start before it touches the core.
     */
    private lateinit var core: ZensaTraCore
    /**
     * Passed into the core's up- and down-seat calls; its work is dispatched to the main looper
     * and runs only when settle idles it.
     */
    private val scope = MainScope()

    /**
     * Returns the server's room so that callers can fill seats, locks or seatMode in apply before
     * start; the core loads the seat list on joining, so this must come first.
     */
    private fun openRoom(owner: Long) =
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)

    /**
     * The settle after the Darts lookup lets the join's seat-list and role answers arrive before
     * the first assertion.
     */
    private fun start() {
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        settle()
    }

    /** Runs the main looper (with the core's 150 ms pause) until HTTP answers have come back. */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            // Idling moves only the looper's clock, so the real sleep gives the HTTP threads time
            // to deliver their answers.
            Thread.sleep(20)
        }
    }

    /**
     * A second client on the same host as the core, used to change server state the way another
     * app would.
     */
    private fun api() = HttpManager.getInstance().getApi(HdHostProvider.getInstance().host, ZensaTraApi::class.java)

    /**
     * result stays null until a callback fires; true means onSuccess and false means onFailure.
     */
    private class Listener : UpSeatListener {
        var result: Boolean? = null
        override fun onSuccess() { result = true }
        override fun onFailure() { result = false }
    }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @Test
    fun seatListArrivesOnJoin() {
        // Server seats and locks are indexed from zero as the core's are, so lock 3 reads back as
        // isSeatLock(3).
        openRoom(other).apply { seats[0] = other; locks.add(3) }
        start()

        // The owner sits at index 0, so the compere, the seat-0 entry and the owner info all
        // report that user.
        assertTrue(core.isReqLoadSeatListDone)
        assertEquals(other, core.compereUid)
        assertEquals(other, core.cacheSeatListInfo[0]?.uid)
        assertEquals(other, core.cacheRoomOwInfo?.uid)
        assertTrue(core.isSeatLock(3))
        assertFalse(core.meInSeat())
    }

    @Test
    fun upSeatAndDownSeat() {
        openRoom(other)
        start()
        val downs = EventCenter.getInstance().observe(ZensaTraDownSeatEvent::class.java).test()
        val listener = Listener()

        // In an empty room the core puts me at index 1, as getSeatOrder shows.
        core.selfUpToSeat(scope, listener)
        settle()
        assertTrue(core.meInSeat())
        assertEquals(1, core.getSeatOrder(me))
        assertEquals(true, listener.result)
        assertEquals("已上座", ShadowToast.getTextOfLatestToast())

        core.selfDownSeat(scope, true, false)
        settle()
        assertFalse(core.meInSeat())
        assertEquals("已下座", ShadowToast.getTextOfLatestToast())
        // The down-seat event is recorded exactly once and is flagged as being about this user.
        assertTrue(downs.values().single().isMe)
    }

    @Test
    fun heartbeatRunsWhileSeated() {
        openRoom(other)
        start()
        // Nothing is beating before this user takes a seat.
        assertTrue(VoiceChangerService.INSTANCE.beat().isEmpty())

        core.selfUpToSeat(scope, null)
        settle()
        TouchEventBus.dispatch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Once seated, a touch makes the next beat() read carry 1 and the read after it carry 0.
        assertEquals(1, VoiceChangerService.INSTANCE.beat().single()[0])
        assertEquals(0, VoiceChangerService.INSTANCE.beat().single()[0])

        core.selfDownSeat(scope, false, false)
        settle()
        // After leaving the seat, beat() is empty again.
        assertTrue(VoiceChangerService.INSTANCE.beat().isEmpty())
    }

    @Test
    fun waitListJoinAndLeave() {
        // With seatMode 2, selfUpToSeat puts the user on the wait list instead of in a seat.
        openRoom(other).seatMode = 2
        start()
        val changes = core.watchSeatWaitListChange().test()

        core.selfUpToSeat(scope, null)
        settle()
        assertTrue(core.meInSeatWaitList())
        assertFalse(core.meInSeat())
        assertEquals("已加入候场", ShadowToast.getTextOfLatestToast())

        // removeUserInWaitList is a suspend call, so runBlocking waits for its answer. A null
        // answer would make the !! throw.
        val rsp = runBlocking { core.removeUserInWaitList(me) }
        assertTrue(rsp!!.isSuccess)
        assertFalse(core.meInSeatWaitList())
        // There are two emissions, one for joining the list and one for leaving it.
        assertEquals(2, changes.valueCount())
    }

    @Test
    fun managerAddAndRemove() {
        openRoom(me)
        start()
        // As owner, this user also counts as a manager.
        assertTrue(core.meIsRoomOw())
        assertTrue(core.meIsManager())

        assertTrue(api().addRoomManagerMember(OpZensaTraInfo(HostServices.ROOM_ID.toInt(), other)).blockingFirst().isSuccess)
        // The core learns of the change asynchronously, so settle polls until the manager type
        // shows up.
        settle { core.getUserManagerType(other) == RoomServer.MANAGER_TYPE }
        assertEquals(RoomServer.MANAGER_TYPE, core.getUserManagerType(other))

        assertTrue(api().deleteRoomManagerMember(OpZensaTraInfo(HostServices.ROOM_ID.toInt(), other)).blockingFirst().isSuccess)
        settle { core.getUserManagerType(other) == 0 }
        assertEquals(0, core.getUserManagerType(other))
    }

    @Test
    fun seatLockRejectsUpSeat() {
        openRoom(me)
        start()
        val rejected = EventCenter.getInstance().observe(UpSeatRejectedEvent::class.java).test()

        // The API takes a seat order counted from one, so order 3 locks index 2.
        assertTrue(api().changeSeatLock(HostServices.ROOM_ID, 3, 1).blockingFirst().isSuccess)
        settle { core.isSeatLock(2) }
        assertTrue(core.isSeatLock(2))
        // The expected 2 is a seat counted from one, which is index 1. Index 0 is not offered, and
        // the lock at index 2 is later in the row.
        assertEquals(2, core.firstEmptySeatIndexOrNull)

        val listener = Listener()
        // Order 3 is index 2, which is locked, so the call fails and one UpSeatRejectedEvent is
        // posted.
        core.upSeat(scope, other, 3, listener)
        settle()
        assertEquals(false, listener.result)
        assertEquals(1, rejected.valueCount())
        assertFalse(core.isInSeat(other))
    }

    @Test
    fun inviteConfirmTakesTheInvitedSeat() {
        openRoom(other)
        start()
        val invites = EventCenter.getInstance().observe(RoomInviteUpSeatEvent::class.java).test()
        // The owner's app sends the invitation.
        val invite = Request.Builder().header("uid", other.toString())
            .url(HdHostProvider.getInstance().host + "web/channel/skillcard/room/seat/ambiguous/invite?roomId=${HostServices.ROOM_ID}&seatOrder=5&uid=$me")
            .build()
        // execute runs the call synchronously, and close releases the response body.
        OkHttpClient().newCall(invite).execute().close()
        assertEquals(me, invites.values().single().getInviteInfo().inviteeUid)

        core.inviteConfirm(1)
        settle { core.meInSeat() }
        // The invite named seatOrder 5, and confirming it seats this user at index 4.
        assertEquals(4, core.getSeatOrder(me))
    }

    @Test
    fun seatRulesOrderAndEmptySeat() {
        // Seats 0 and 1 are taken and index 2 is locked.
        openRoom(other).apply { seats[0] = other; seats[1] = 30_003L; locks.add(2) }
        start()

        assertEquals(0, core.getSeatOrder(other))
        assertEquals(-1, core.getSeatOrder(me))
        // The result is counted from one: index 3 is the first seat left, so 4 is expected.
        assertEquals(4, core.firstEmptySeatIndexOrNull)
        assertTrue(core.hasEmptySeat())
        assertFalse(core.meIsCompere())
        assertFalse(core.meIsManager())
        assertFalse(core.meIsRoomOw())
        assertFalse(core.hasGameSwitchPower())
    }

    @Test
    fun serverErrorIsShown() {
        // Index 3 is taken by other.
        openRoom(me).apply { seats[3] = other }
        start()
        val listener = Listener()

        // Order 4 is index 3, which is already taken. The server refuses, the listener gets
        // onFailure and the server's message is shown as a toast.
        core.upSeat(scope, 30_003L, 4, listener)
        settle()
        assertEquals(false, listener.result)
        assertEquals("座位已有人", ShadowToast.getTextOfLatestToast())
        assertFalse(core.isInSeat(30_003L))
    }
}
