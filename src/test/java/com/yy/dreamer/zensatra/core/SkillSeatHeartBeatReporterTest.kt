package com.yy.dreamer.zensatra.core

import host.ClosesRooms
import android.os.Looper
import com.yy.android.sniper.api.darts.DartsApi
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import micreport.VoiceChangerService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * When the seat heartbeat runs against the host's mic heartbeat: in a UGC room, for the compere,
 * or while the user waits for a seat (a seated user: ZensaTraCoreImplTest); not for a listener.
 */
@RunWith(RobolectricTestRunner::class)
class SkillSeatHeartBeatReporterTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var controller: ActivityController<RoomActivity>

    private fun start(owner: Long, mode: Int = 1, ugc: Boolean = false): ZensaTraCore {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner).apply {
            seatMode = mode
            seats[0] = owner
        }
        controller = Robolectric.buildActivity(RoomActivity::class.java,
            android.content.Intent().putExtra(RoomActivity.EXTRA_UGC, ugc)).setup()
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // The seats load from the room server, then the reporter decides.
        var tries = 0
        while (!core.isReqLoadSeatListDone && tries++ < 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20)
        }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20) }
        return core
    }

    private fun beating() = VoiceChangerService.INSTANCE.beat().isNotEmpty()

    /** No earlier test's live (kept process-wide) is stopped in these rooms, taking the seat with it. */
    @Before
    fun setUp() = com.yy.dreamer.zensatra.live.LiveRoom.resetProcess()

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun aListenerHasNoneTheCompereHasOne() {
        start(owner = 20_002L)
        assertTrue(!beating())
        controller.pause().stop().destroy()
        start(owner = HostServices.TEST_UID)
        assertTrue(beating())
    }

    @Test
    fun aUgcRoomHasOneForEveryone() {
        start(owner = 20_002L, ugc = true)
        assertTrue(beating())
    }

    @Test
    fun itRunsWhileWaitingForASeatAndStopsOnLeavingTheList() {
        val core = start(owner = 20_002L, mode = 2)
        core.selfUpToSeat(MainScope(), null)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20) }
        assertTrue(core.meInSeatWaitList())
        assertTrue(beating())

        runBlocking { core.removeUserInWaitList(HostServices.TEST_UID) }
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        assertTrue(!beating())
    }
}
