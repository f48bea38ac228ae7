/*
 * Opens a room on RoomServer with a chosen owner, grants the test user video rights through
 * LiveServer, starts a video room activity, and grants the camera permission. It then takes the
 * seat container fragment the template placed at SEAT_CONTAINER, with the seat panel and the extra
 * component inside it. Assertions read the anchor decorator at index 0 of the panel's decorator
 * list and the views of its belmeRioView. Live state is kept process-wide, so start resets it
 * through LiveRoom.resetProcess and tearDown stops the live before destroying the activity.
 */
package com.yy.dreamer.weldazo

import host.ClosesRooms
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.AnchorScreens
import com.yy.dreamer.plugin.liveanchorapi.AnchorStreamEngine
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.live.LantaRenPublishStateManager
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.live.LiveRoom
import com.yy.mobile.EventCenter
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import events.webview.ZensaTraSeatItemClickEventArgs
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.runBlocking
import micqueue.ChannelMicQueueManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import playinfo.PlayInfo
import roomserver.LiveServer
import roomserver.RoomServer
import weldazo.WeldaZoBelmeRioDecorator
import java.time.Duration

/**
 * The skill video room's seat container, which the plug-in's template places in the seat position
 * of a started video room, with the video seat panel it holds.
 */
@RunWith(RobolectricTestRunner::class)
class WeldaZoSeatContainerTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val me = HostServices.TEST_UID
    /**
     * Assigned only in start, so tearDown assumes every test called start.
     */
    private lateinit var controller: ActivityController<RoomActivity>
    /**
     * Reads the controller on each access, so it follows whichever activity start built.
     */
    private val activity get() = controller.get()
    private lateinit var panel: WeldaZoSeatComponent

    private fun start(owner: Long) {
        // Clears the live starter cache, publish state, stream engine, API registry, PK
        // coordinator and RoomServer before the room opens.
        LiveRoom.resetProcess()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner).also {
            // Only another user is seated at 0 explicitly; when the owner is the test user the
            // anchor seat is left as the room opens, and the first test expects it empty.
            if (owner != me) it.seats[0] = owner
        }
        // The test user gets video rights even when only viewing another anchor.
        LiveServer.grantVideo(HostServices.ROOM_ID, me)
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_VIDEO.name)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The template placed the container in the seat position.
        val component = activity.supportFragmentManager.findFragmentById(SEAT_CONTAINER)!!
        assertTrue(component is WeldaZoSeatContainerComponent)
        panel = component.childFragmentManager.findFragmentById(R.id.drbase_weldazo_seat_fragment) as WeldaZoSeatComponent
        assertTrue(component.childFragmentManager.findFragmentById(R.id.drbase_weldazo_extra_fragment) is WeldaZoExtraComponent)
        // Waits until the panel has built decorators for all nine seats.
        settle { panel.mSeatDecoratorList.size == 9 }
    }

    @After
    fun tearDown() {
        // Stops the process-wide live before destroying the activity, so it cannot carry over into
        // the next test.
        runBlocking { LantaRenLiveStarterProvider.stopLive() }
        controller.pause().stop().destroy()
        settle()
    }

    /**
     * Up to 150 rounds of 200 ms looper time plus a 20 ms real sleep, stopping once the condition
     * holds, and returning whether it finally did; the default holds at once, so it runs one
     * round.
     */
    private fun settle(until: () -> Boolean = { true }): Boolean {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return true
            Thread.sleep(20)
        }
        return until()
    }

    private fun anchor() = panel.mSeatDecoratorList[0] as WeldaZoBelmeRioDecorator

    private fun shown(view: View?) = view?.visibility == View.VISIBLE

    @Test
    fun anchorSeatStartsTheLiveAndRetriesACutStream() {
        start(owner = me)
        val seat = anchor().belmeRioView
        assertTrue(shown(seat.emptyLayout))

        seat.btnUpSeat!!.performClick()
        // The preview shows in the panel's own preview container.
        check(settle { panel.requireView().findViewWithTag<View>(AnchorScreens.VIDEO_TAG) != null })
        val start = panel.requireView().findViewWithTag<android.widget.Button>(AnchorScreens.VIDEO_TAG)
        assertEquals("上座开播", start.text.toString())
        start.performClick()
        // Waits for both the test user on the anchor seat and the render state the later
        // assertions expect.
        settle { anchor().uid == me && LantaRenPublishStateManager.renderStateFlow.value == LinkStatus.Failed }

        assertEquals(me, anchor().uid)
        assertFalse(shown(seat.emptyLayout))
        assertTrue(shown(seat.anchorBlurView))
        assertFalse(shown(seat.publishFailedOverlay))
        // The live video goes into the panel's own video container.
        assertNotNull(panel.childFragmentManager.findFragmentByTag("voice_room_live_component"))

        // Cutting the stream should bring up the failure overlay with its retry button.
        AnchorStreamEngine.dropStream()
        settle { shown(seat.btnPublishRetry) }
        assertTrue(shown(seat.publishFailedOverlay))

        seat.btnPublishRetry!!.performClick()
        settle { LantaRenPublishStateManager.renderStateFlow.value == LinkStatus.Failed && !shown(seat.btnPublishRetry) }
        assertFalse(shown(seat.publishFailedOverlay))
        // Two publishes: the first start and the retry.
        assertEquals(2, AnchorStreamEngine.published.size)
        assertTrue(AnchorStreamEngine.isStreaming)
    }

    @Test
    fun viewerSeesTheAnchorsVideoStateButNotTheRenderState() {
        val anchorUid = 50_001L
        start(owner = anchorUid)
        settle { anchor().uid == anchorUid }
        val seat = anchor().belmeRioView
        assertEquals(anchorUid, anchor().uid)
        assertTrue(shown(seat.anchorBlurView))

        // PLAYING for the anchor's uid hides the blur cover; STOP brings it back.
        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchorUid), VideoPlayStatus.PLAYING)
        settle()
        assertFalse(shown(seat.anchorBlurView))
        // The render state is the signed-in anchor's own: it leaves another anchor's seat alone.
        LantaRenPublishStateManager.onPublishStarted()
        settle()
        assertFalse(shown(seat.publishPublishingOverlay))

        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchorUid), VideoPlayStatus.STOP)
        settle()
        assertTrue(shown(seat.anchorBlurView))

        // An empty normal seat asks for the seat menu of its 1-based position.
        val clicks = EventCenter.getInstance().observe(ZensaTraSeatItemClickEventArgs::class.java).test()
        panel.mSeatDecoratorList[3].seatView.performClick()
        // Seat index 3 reports 4, its 1-based position.
        assertEquals(4, clicks.values().single().index)
    }

    companion object {
        private const val SEAT_CONTAINER = 1057357987
    }
}
