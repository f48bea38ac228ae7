/*
 * Starts a base room in PC display, once as its owner and once as a plain user, and checks which
 * host action types and labels the registered fetcher returns for the "more" menu. The start opens
 * the room on the room server first. It then builds the room activity from an intent carrying the
 * display and room type, and idles the main looper so the room's setup finishes before the fetcher
 * is read. The registry picks the fetcher from the activity's layout config.
 */
package com.yy.dreamer.baseroom.common.menu

import host.ClosesRooms
import android.os.Looper
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.dreamer.bottomsheet.ui.MenuActionRegistry
import host.HostServices
import host.RoomActivity
import menuaction.BaseMenuAction
import menuaction.InteractionActionFactory
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import java.time.Duration

/** The base (PC) room's "more" menu, as the start registers it for the base room, in a started base room. */
@RunWith(RobolectricTestRunner::class)
class BaseRoomMenuActionFetcherTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    private fun start(owner: Long) {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), RoomActivity::class.java)
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC.name)
            .putExtra(RoomActivity.EXTRA_ROOM_TYPE, RoomType.ROOM_BASE.value)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        // Twenty rounds of 100 ms looper time plus a 20 ms real sleep give both main-thread posts
        // and work on other threads time to land; the count is fixed, with no early exit.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * The cast throws if the registry hands back another fetcher type for this layout config.
     */
    private fun fetcher() = MenuActionRegistry.fetcherFor(activity.layoutConfig) as BaseRoomMenuActionFetcher

    /**
     * Keeps only host actions, in order, and drops any other kind, so an index into this id list
     * matches an index into the raw action list only while every action is a host action.
     */
    private fun hostIds(actions: List<BaseMenuAction>) = actions.mapNotNull { (it as? InteractionActionFactory.HostAction)?.type }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @Test
    fun ownerGetsRoomSettingsAndTheCommonEntries() {
        start(HostServices.TEST_UID)
        val rowOne = fetcher().fetchRowOneActions(activity)
        // The owner's row has one more type at its head than the seven the plain user gets.
        assertEquals(listOf(27, 24, 36, 25, 0, 2, 4, 1), hostIds(rowOne))
        assertEquals("收藏", rowOne[5].data!!.menuName)
    }

    @Test
    fun plainUserGetsTheCommonEntriesWithTheFollowedLabel() {
        start(20_002L)
        // The focus flag is set only around the fetch and reset before the asserts, so the label
        // reflects it and later tests see the default.
        HostServices.roomInfoApi.isFocusRoom = true
        val actions = fetcher().fetchInteractionActions(null, activity)
        HostServices.roomInfoApi.isFocusRoom = false

        assertEquals(listOf(24, 36, 25, 0, 2, 4, 1), hostIds(actions))
        assertEquals("已收藏", actions[4].data!!.menuName)
    }
}
