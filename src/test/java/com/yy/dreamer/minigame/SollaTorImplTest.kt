/*
 * Checks the mini-game player-state store against the in-process room server. While registered,
 * each player state the server sets reaches the store and is posted as a MiniSollaTorStateEvent,
 * which the setUp subscription collects into events. Codes 0, 1 and 2 map to IDLE, PREPARING and
 * PLAYING, and any other code, such as -1 or 7, maps to NONE. After unRegisterSollaTor the store
 * keeps its last states and ignores new ones, while fetchSollaTor pulls the room's states once
 * without any registration.
 */
package com.yy.dreamer.minigame

import android.os.Looper
import com.yy.core.minigame.MiniGameState
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.minigame.seat.data.core.SollaTorImpl
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import event.MiniSollaTorStateEvent
import app.ktv.api.ZensaTraApiRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.MiniGameServer
import roomserver.RoomServer
import java.time.Duration

/** The mini-game player-state store: the server's answer and broadcast, mapped to states. */
@RunWith(RobolectricTestRunner::class)
class SollaTorImplTest {

    /**
     * The same room id goes to openRoom, to every setPlayerState call and to the fetch.
     */
    private val roomId = 6_000_001L
    private val events = mutableListOf<MiniSollaTorStateEvent>()

    @Before
    fun setUp() {
        RoomServer.reset()
        RoomServer.openRoom(1L, 2L, roomId, 10L)
        LoginUserHolder.signIn(10L)
        SmartFlyper.registerLocator(ZensaTraApiRegistry())
        // The subscription exists before any store is built, so every state event posted during
        // the test lands in events; assertions read the last one or search them all.
        EventCenter.getInstance().observe(MiniSollaTorStateEvent::class.java).subscribe { events += it }
    }

    @Test
    fun broadcastMapsEachServerStateAndUnknownOnesToNone() {
        val store = SollaTorImpl()
        store.registerSollaTor()
        MiniGameServer.setPlayerState(roomId, 1L, 0)
        MiniGameServer.setPlayerState(roomId, 2L, 1)
        MiniGameServer.setPlayerState(roomId, 3L, 2)
        MiniGameServer.setPlayerState(roomId, 4L, -1)
        MiniGameServer.setPlayerState(roomId, 5L, 7)

        assertEquals(
            mapOf(1L to MiniGameState.IDLE, 2L to MiniGameState.PREPARING, 3L to MiniGameState.PLAYING,
                4L to MiniGameState.NONE, 5L to MiniGameState.NONE),
            events.last().stateList.toMap()
        )
        // A uid the server never set has no entry and reads as NONE.
        assertEquals(MiniGameState.NONE, store.getCurrentPlayerGameState(99L))

        store.unRegisterSollaTor()
        MiniGameServer.setPlayerState(roomId, 1L, 2)
        // Player 1 stays IDLE because the server's change to 2 comes after unRegisterSollaTor and
        // no longer reaches this store.
        assertEquals(MiniGameState.IDLE, store.getCurrentPlayerGameState(1L))
    }

    @Test
    fun fetchAsksTheServerForTheRoomsPlayers() {
        MiniGameServer.setPlayerState(roomId, 8L, 2)
        val store = SollaTorImpl()
        store.fetchSollaTor(roomId)
        // The fetch answers asynchronously, so the main looper advances in 50 ms steps, up to 50
        // times, with a short real sleep between steps for work off the main thread.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (store.getCurrentPlayerGameState(8L) == MiniGameState.PLAYING) return@repeat
            Thread.sleep(20)
        }
        // (a store that an earlier room left registered may also tell the broadcast's states)
        assertTrue(events.any { it.stateList.toMap() == mapOf(8L to MiniGameState.PLAYING) })
        assertEquals(MiniGameState.PLAYING, store.getCurrentPlayerGameState(8L))
    }
}
