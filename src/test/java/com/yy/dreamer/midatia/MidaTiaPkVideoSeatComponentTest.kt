/*
 * Drives a team-fight video room inside a Robolectric RoomActivity and checks the PK video seat
 * board that its container component holds. start resets the live process and the room server,
 * opens a room with the chosen owner, grants video to the test user and builds the activity. It
 * then takes the board from the container's child fragments. The tests act on seat 0 through its
 * decorator's view and use settle after each action whose effect is posted to the main looper.
 */
package com.yy.dreamer.midatia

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
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.runBlocking
import micqueue.ChannelMicQueueManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The team-fight PK video container, which the plug-in's template places in the seat position of a
 * started team-fight video room, with the PK video seat board it holds.
 */
@RunWith(RobolectricTestRunner::class)
class MidaTiaPkVideoSeatComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val me = HostServices.TEST_UID
    private lateinit var controller: ActivityController<RoomActivity>
    private val activity get() = controller.get()
    private lateinit var board: MidaTiaPkVideoSeatComponent

    /**
     * Every test must call this first: board and controller exist only after it, and tearDown uses
     * controller.
     */
    private fun start(owner: Long) {
        // Both the live process and the room server are reset, so no room or live state from an
        // earlier test carries into this room.
        LiveRoom.resetProcess()
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner).also {
            // Only a foreign owner is put on seat 0; when the test user owns the room, the seat
            // stays empty so its up-seat button can be pressed.
            if (owner != me) it.seats[0] = owner
        }
        LiveServer.grantVideo(HostServices.ROOM_ID, me)
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_TEAM_FIGHT_VIDEO.name)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        // The camera permission is granted after setup but before any test starts the up-seat
        // flow.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The template placed the team-fight video room's container in the seat position.
        val component = activity.supportFragmentManager.fragments.filterIsInstance<MidaTiaPkVideoContainerComponent>().single()
        board = component.childFragmentManager.findFragmentById(R.id.drbase_pk_video_seat_fragment) as MidaTiaPkVideoSeatComponent
        // Waits until all nine seat decorators exist; the returned flag is not checked, so the
        // later asserts are what fail if they never appear.
        settle { board.mSeatDecoratorList.size == 9 }
    }

    @After
    fun tearDown() {
        // The live is stopped before the activity is torn down, so a live started by the test ends
        // with that test.
        runBlocking { LantaRenLiveStarterProvider.stopLive() }
        controller.pause().stop().destroy()
        settle()
    }

    /**
     * Advances the main looper by 200 ms of virtual time per step, for at most 150 steps (30 s),
     * and checks until after each step; the short real sleep lets work on other threads post back.
     * With the default condition it returns after one step.
     */
    private fun settle(until: () -> Boolean = { true }): Boolean {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return true
            Thread.sleep(20)
        }
        return until()
    }

    /**
     * Seat 0 is the anchor seat; the cast throws if its decorator is not a
     * WeldaZoBelmeRioDecorator.
     */
    private fun anchor() = board.mSeatDecoratorList[0] as WeldaZoBelmeRioDecorator

    /**
     * A null view counts as not shown, so optional buttons can be checked without !!.
     */
    private fun shown(view: View?) = view?.visibility == View.VISIBLE

    @Test
    fun upSeatStartsTheCompereLiveAndRetriesACutStream() {
        start(owner = me)
        val seat = anchor().belmeRioView
        assertTrue(shown(seat.emptyLayout))

        // The video entry that this click leads to is found by tag from the window's root, so it
        // can sit anywhere in the activity's views.
        seat.btnUpSeat!!.performClick()
        check(settle { activity.window.decorView.findViewWithTag<View>(AnchorScreens.VIDEO_TAG) != null })
        activity.window.decorView.findViewWithTag<View>(AnchorScreens.VIDEO_TAG).performClick()
        // Waits for the seat to hold the test user and for the render state flow to read Failed;
        // after this, only the seat's uid and its empty layout are asserted.
        settle { anchor().uid == me && LantaRenPublishStateManager.renderStateFlow.value == LinkStatus.Failed }
        assertEquals(me, anchor().uid)
        assertFalse(shown(seat.emptyLayout))

        // Cutting the engine's stream should show the seat's retry button, and clicking that
        // button publishes once more.
        AnchorStreamEngine.dropStream()
        settle { shown(seat.btnPublishRetry) }
        seat.btnPublishRetry!!.performClick()
        settle { !shown(seat.btnPublishRetry) }
        // There are two publishes: one from going up the seat and one from the retry.
        assertEquals(2, AnchorStreamEngine.published.size)
        assertTrue(AnchorStreamEngine.isStreaming)
    }

    @Test
    fun anchorSeatShowsVideoOrAvatarByTheVideoState() {
        // Because this owner is not the test user, start puts this uid on seat 0.
        val anchorUid = 44_001L
        start(owner = anchorUid)
        val seat = anchor().belmeRioView
        assertEquals(anchorUid, anchor().uid)
        // Before any play status arrives, the anchor seat shows its blur view instead of video.
        assertTrue(shown(seat.anchorBlurView))

        // PLAYING for the anchor's uid hides the blur view, and the STOP below brings it back.
        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchorUid), VideoPlayStatus.PLAYING)
        settle()
        assertFalse(shown(seat.anchorBlurView))

        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchorUid), VideoPlayStatus.STOP)
        settle()
        assertTrue(shown(seat.anchorBlurView))
    }
}
