/*
 * Starts a RoomActivity of the PC_MINI_GAME display type in rooms with different owners and checks
 * the menu fetcher that MenuActionRegistry returns for the activity's layout config. start opens
 * the room on RoomServer, builds the activity and waits for the seat list to load. fetcher,
 * hostIds and rowTwo then read the action groups that fetcher hands out. Owners, managers with or
 * without the UGC flag and plain users each see different host action type ids in the same rows.
 */
package com.yy.dreamer.minigame.menu

import host.ClosesRooms
import android.os.Looper
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.ui.MenuActionRegistry
import com.yy.dreamer.zensatra.manager.menu.bottom.SeatModeActionMenu
import com.yy.dreamer.zensatra.ui.components.button.SkillOperationMenu
import audit.MarketAuditConfig
import host.HostServices
import host.RoomActivity
import menuaction.ActionFetcher
import menuaction.BaseMenuAction
import menuaction.InteractionActionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import roominfo.RoomInfoApi
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The mini-game room's "more" menu: the fetcher that the start registers for the mini-game display
 * type, its groups per role in the started room.
 */
@RunWith(RobolectricTestRunner::class)
class MiniGameRoomMenuActionFetcherTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * prepare runs on the newly opened room before the activity starts, so manager entries set
     * there are in place when the room loads. The loop stops once ZensaTraCore reports the seat
     * list request done, or after 30 rounds of 100 ms of looper time.
     */
    private fun start(owner: Long, ugc: Boolean = false, prepare: RoomServer.Room.() -> Unit = {}) {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner).prepare()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), RoomActivity::class.java)
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_MINI_GAME.name).putExtra(RoomActivity.EXTRA_UGC, ugc)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone) return
            Thread.sleep(20)
        }
    }

    /**
     * The cast expects the fetcher registered for the mini-game display type that start puts on
     * the intent.
     */
    private fun fetcher() = MenuActionRegistry.fetcherFor(activity.layoutConfig) as MiniGameRoomMenuActionFetcher

    /**
     * Keeps only HostAction entries and maps them to their type ids, so items of other classes,
     * such as SeatModeActionMenu, drop out.
     */
    private fun hostIds(actions: List<BaseMenuAction>) = actions.mapNotNull { (it as? InteractionActionFactory.HostAction)?.type }

    private fun rowTwo(): List<BaseMenuAction>? {
        // Starts as an empty list, not null, so a callback that never fires can be told apart from
        // one that reports null. The value is read right after the call, so only an answer given
        // synchronously counts.
        var row: List<BaseMenuAction>? = listOf()
        fetcher().fetchRowTwoActions(activity, object : ActionFetcher.ResultCallback {
            override fun onResult(list: MutableList<BaseMenuAction>?) {
                row = list
            }
        })
        return row
    }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @Test
    fun ownerGetsTheSeatModeAndGameEntries() {
        start(HostServices.TEST_UID)
        val rowOne = fetcher().fetchRowOneActions(activity)
        assertEquals(1, rowOne.filterIsInstance<SeatModeActionMenu>().size)
        assertTrue(hostIds(rowOne).containsAll(listOf(27, 13)))
        assertEquals(listOf(12), hostIds(rowTwo()!!))
        assertEquals(1, fetcher().fetchInteractionFunctionActions(null, activity).filterIsInstance<SkillOperationMenu>().size)
    }

    @Test
    fun aManagerOfTypeTwoGetsTheCompereEntryAndTheOwnerNot() {
        start(HostServices.TEST_UID)
        // With the test user as owner, the manager group holds 37 and 38 but not 39.
        assertEquals(listOf(37, 38), hostIds(fetcher().fetchRoomManagerActions(activity)))

        // A second start in the same test reopens the room under another owner and lists the test
        // user as a manager of RoomServer.MANAGER_TYPE, which adds 39 to the manager group.
        start(20_002L) { managers[HostServices.TEST_UID] = RoomServer.MANAGER_TYPE }
        assertEquals(listOf(37, 38, 39), hostIds(fetcher().fetchRoomManagerActions(activity)))
    }

    @Test
    fun aPlugCompereOfAUgcRoomGetsTheLockEntryAndOnceLockedTheEncryptionEntry() {
        // Market audit is turned off for this test, and the finally block sets the config back to
        // null so other tests see no audit config.
        HostServices.auditConfig.marketAuditConfig = MarketAuditConfig(isMarketAudit = false)
        try {
            start(20_002L, ugc = true) { managers[HostServices.TEST_UID] = RoomServer.MANAGER_TYPE }
            assertEquals(listOf(37, 42, 38, 39), hostIds(fetcher().fetchRoomManagerActions(activity)))
            // Once the cached room detail reports a password, the next fetch puts 43 where 42 was,
            // in the same position.
            DartsApi.getDartsNullable(RoomInfoApi::class.java).cachedRoomDetailInfo.hasPwd = true
            assertEquals(listOf(37, 43, 38, 39), hostIds(fetcher().fetchRoomManagerActions(activity)))
        } finally {
            HostServices.auditConfig.marketAuditConfig = null
        }
    }

    @Test
    fun plainUserGetsNoRowTwo() {
        start(20_002L)
        // For a user who neither owns nor manages the room, the row-two callback receives null
        // rather than a list.
        assertNull(rowTwo())
        assertTrue(fetcher().fetchOperationActions(activity).isEmpty())
        assertTrue(fetcher().fetchRowOneActions(activity).none { it is SeatModeActionMenu })
    }
}
