/*
 * Starts a PC base room with the signed-in user in the user directory, sends broadcasts through
 * RoomServer and checks what the PC compat component does with them. Only broadcasts about the
 * signed-in user open their page and refresh that user. An honor upgrade also reloads the
 * public-screen config and posts MicRequestType, and a break-off is posted again as
 * AnchorBreakOffEvent. Once the room is destroyed, broadcasts have no effect. A second test checks
 * that RoomTagSelectorEvent opens the tag selector at the cached room's tag. Because answers
 * arrive on other threads, settle alternates looper time with short sleeps.
 */
package com.yy.dreamer.baseroom.common.channelcompat

import android.content.Intent
import android.os.Looper
import anchorevent.AnchorBreakOffEvent
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.core.user.bean.ZyUserInfo
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.baseroom.bean.ZWRoomTagInfo
import com.yy.mobile.plugin.fennero.ui.components.roomtagselector.NewRoomTagSelectorComponent
import host.HostBroadcastApis
import host.HostServices
import host.RoomActivity
import micevent.MicRequestType
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import roominfo.RoomDetailInfo
import roomserver.RoomServer
import roomtagevent.RoomTagSelectorEvent
import java.time.Duration

/**
 * The PC room's compat component (placed by the PC room's factory in the started room) and its
 * presenter: the signed-in user's anchor, honor and black-god broadcasts, and the room-tag selector.
 */
@RunWith(RobolectricTestRunner::class)
class PcChannelCompatTest {

    private lateinit var controller: ActivityController<RoomActivity>
    private val me = HostServices.TEST_UID

    @Before
    fun setUp() {
        RoomServer.reset()
        // The room is opened with 20_002 as its last argument, a uid other than the signed-in one.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        // The refresh fetches the user from this directory; the cache itself starts without this
        // user.
        HostServices.userInfoCache.directory[me] = ZyUserInfo(me)
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC.name)
            .putExtra(RoomActivity.EXTRA_ROOM_TYPE, RoomType.ROOM_BASE.value)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        settle(5)
    }

    @After
    fun tearDown() {
        // The first test destroys the room itself, so teardown skips a second destroy.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        settle(1)
    }

    /**
     * Each try idles 200 ms of looper time, returns as soon as until() holds and otherwise sleeps
     * 20 ms of real time. The default 100 tries allow up to 20 s of looper time. With the default
     * until, only one try runs.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun broadcast(messageId: Int, json: String) {
        RoomServer.send(HostBroadcastApis.SERVICE, messageId, json)
        settle(3)
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only pages started
     * since the last call, and gives null if there are none.
     */
    private fun openedPage(): String? = shadowOf(controller.get().application).nextStartedActivity?.data?.toString()

    @Test
    fun ownBroadcastsRefreshTheUserAndShowTheirPage() {
        assertTrue(controller.get().componentRoot.components().values.any { it is PcChannelCompatComponent })
        broadcast(HostBroadcastApis.ANCHOR_UPDATE, """{"uid":20002,"mobilePage":"https://pages.test/other"}""")
        // A broadcast for uid 20002 is not about the signed-in user and does nothing.
        assertNull(openedPage())
        assertNull(HostServices.userInfoCache.getCacheUserInfo(me))

        broadcast(HostBroadcastApis.ANCHOR_UPDATE, """{"uid":$me,"mobilePage":"https://pages.test/anchor"}""")
        assertEquals("https://pages.test/anchor", openedPage())
        // The user info arrives asynchronously, so the test waits for the cache to fill.
        settle { HostServices.userInfoCache.getCacheUserInfo(me) != null }
        assertNotNull(HostServices.userInfoCache.getCacheUserInfo(me))

        // an honor upgrade also reloads the public-screen config and, once the user is fetched, the privileges
        val privileges = EventCenter.getInstance().observe(MicRequestType::class.java).test()
        val queries = HostServices.publicScreen.expandConfigQueries
        broadcast(HostBroadcastApis.HONOR_UPGRADE, """{"uid":$me,"mobilePage":"https://pages.test/honor"}""")
        settle { privileges.valueCount() == 1 }
        assertEquals(1, privileges.valueCount())
        // Exactly one more public-screen config query was made.
        assertEquals(queries + 1, HostServices.publicScreen.expandConfigQueries)
        assertEquals("https://pages.test/honor", openedPage())

        val breakOffs = EventCenter.getInstance().observe(AnchorBreakOffEvent::class.java).test()
        broadcast(HostBroadcastApis.ANCHOR_BREAK_OFF, """{"draraTecInfoVo":{"uid":$me}}""")
        // The uid nested under draraTecInfoVo comes back in the posted event.
        assertEquals(me, breakOffs.values().single().info.uid)

        broadcast(HostBroadcastApis.SOLLARIA_CHANGE, """{"uid":$me,"mobilePage":"https://pages.test/sollaria"}""")
        assertEquals("https://pages.test/sollaria", openedPage())

        // the room closed, its component no longer hears the broadcasts
        controller.pause().stop().destroy()
        broadcast(HostBroadcastApis.ANCHOR_UPDATE, """{"uid":$me,"mobilePage":"https://pages.test/late"}""")
        // The destroyed room's component opened no page, even for a broadcast about the signed-in
        // user.
        assertNull(openedPage())
    }

    @Test
    fun theTagSelectorOpensAtTheRoomsTag() {
        // The cached room detail carries tag 7 with type 1, which the selector must receive.
        HostServices.roomInfoApi.cachedRoomDetailInfo = RoomDetailInfo(HostServices.ROOM_ID, roomTag = ZWRoomTagInfo(7L, 1))
        EventCenter.getInstance().post(RoomTagSelectorEvent())
        settle(3)
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("NewRoomTagSelectorComponent")
        assertTrue(dialog is NewRoomTagSelectorComponent)
        // The tag's first value is passed as extra_game_id, and its second as KEY_EXTRA_TYPE.
        assertEquals(7L, dialog!!.requireArguments().getLong("extra_game_id"))
        assertEquals(1, dialog.requireArguments().getInt("KEY_EXTRA_TYPE"))
    }
}
