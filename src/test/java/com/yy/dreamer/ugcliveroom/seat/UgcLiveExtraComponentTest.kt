/*
 * Starts a UGC room activity with the PC_SKILL display type, adds an UgcLiveExtraComponent into a
 * fresh container under the content view, and drives it with outside signals. The signals are a
 * FirstFrameSeeEvent on the "FlowRxBus" plugin bus, play status changes through
 * ChannelMicQueueManager for the anchor, a click on the sound button, and loss of the active
 * network. After each signal the main looper is advanced so queued work runs before the overlay's
 * views are read. RoomServer, the audit config, the template's ugc flag and the mic queue's play
 * status are process-wide, so setUp and tearDown reset them.
 */
package com.yy.dreamer.ugcliveroom.seat

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.event.EventApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.util.NetworkUtils
import host.HostServices
import host.RoomActivity
import micqueue.ChannelMicQueueManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import playinfo.PlayInfo
import roomserver.RoomServer
import videoevent.FirstFrameSeeEvent
import java.time.Duration

/**
 * The UGC live room's overlay on its video, in a started UGC live room (placed over the video as
 * the live seats place it): cover and loading until the first frame, the sound button, and the
 * no-network toast.
 */
@RunWith(RobolectricTestRunner::class)
class UgcLiveExtraComponentTest {

    /**
     * One uid for every PlayInfo and first-frame event, so all signals refer to the same stream.
     */
    private val anchor = 40_004L
    /**
     * Nullable so tearDown is harmless when no room started; start reassigns it, which lets one
     * test open a second room.
     */
    private var controller: ActivityController<RoomActivity>? = null
    private lateinit var activity: RoomActivity
    private lateinit var overlay: View

    /**
     * Moves the main looper clock forward by ms, default 100, running whatever comes due in that
     * time.
     */
    private fun settle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start() {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).also { controller = it }.setup().get()
        // Gives the room about one second of looper time to finish starting before the overlay is
        // added.
        repeat(5) { settle(200) }
        // A freshly generated id lets the transaction target this container without colliding with
        // the room's views.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(container)
        val component = UgcLiveExtraComponent()
        // commitNow makes the fragment's view available at once for requireView.
        activity.supportFragmentManager.beginTransaction().add(container.id, component).commitNow()
        overlay = component.requireView()
        settle()
    }

    /**
     * Only VISIBLE counts, so both GONE and INVISIBLE read as hidden.
     */
    private fun shown(id: Int) = overlay.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * A missing loading view reads as hidden, through the null-safe call.
     */
    private fun loading() = overlay.findViewWithTag<View>(BaseRoomComponent.LOADING_TAG)?.visibility == View.VISIBLE
    /**
     * Reports the resource id the sound icon's drawable was created from, letting the tests tell
     * the sound and mute icons apart.
     */
    private fun icon() = shadowOf(overlay.findViewById<ImageView>(R.id.iv_video_sound).drawable).createdFromResId
    private fun firstFrame() {
        (EventApi.getPluginBus("FlowRxBus") as EventCenter).post(FirstFrameSeeEvent(anchor))
        settle()
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        // A default audit config leaves the sound button enabled unless a test overrides it.
        HostServices.auditConfig.voiceLiveConfig = audit.VoiceLiveConfig()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // The mic queue keeps play status across tests; STOP clears any PLAYING or LOADING status,
        // since the second test relies on setting PLAYING itself before starting.
        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchor), VideoPlayStatus.STOP)
        HostServices.templateManager.ugc = false
        HostServices.auditConfig.voiceLiveConfig = null
    }

    @Test
    fun coverUntilTheFirstFrameThenTheSoundButtonAndTheNoNetworkToast() {
        start()
        assertTrue(shown(R.id.fl_video_bg))
        assertTrue(loading())
        assertFalse(shown(R.id.bl_video_sound))

        firstFrame()
        assertFalse(shown(R.id.fl_video_bg))
        assertFalse(loading())
        assertTrue(shown(R.id.bl_video_sound))
        assertEquals(R.drawable.drbase_ic_video_sound, icon())

        // Clicking the sound button turns player audio off and swaps in the mute icon.
        overlay.findViewById<View>(R.id.bl_video_sound).performClick()
        assertFalse(HostServices.watchMix.isPlayerAudioEnable())
        assertEquals(R.drawable.drbase_ic_video_mute, icon())

        // the stream stalls: the cover and loading come back
        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchor), VideoPlayStatus.LOADING)
        settle()
        assertTrue(shown(R.id.fl_video_bg))
        assertTrue(loading())

        // the network goes: a toast half a second later
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // The null active network only takes effect once NetworkUtils is told the network changed.
        NetworkUtils.networkChanged()
        // 600 ms passes the half-second delay before the toast shows.
        settle(600)
        assertEquals("网络不可用，请检查网络连接后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAuditSwitchHidesTheSoundButtonAndAPlayingStreamNeedsNoCover() {
        // soundBtnDisable = 1 keeps the sound button hidden even after the first frame.
        HostServices.auditConfig.voiceLiveConfig = audit.VoiceLiveConfig().apply { soundBtnDisable = 1 }
        start()
        firstFrame()
        assertFalse(shown(R.id.fl_video_bg))
        assertFalse(shown(R.id.bl_video_sound))
        // The first room is destroyed before start builds a second one in the same test.
        controller?.pause()?.stop()?.destroy()

        // the video already plays when the overlay comes: no cover, the sound button at once
        HostServices.auditConfig.voiceLiveConfig = audit.VoiceLiveConfig()
        // PLAYING is set before the overlay exists, so the overlay must read the current status
        // when it comes up.
        ChannelMicQueueManager.onPlayStatusChanged(PlayInfo(anchor), VideoPlayStatus.PLAYING)
        start()
        assertFalse(shown(R.id.fl_video_bg))
        assertFalse(loading())
        assertTrue(shown(R.id.bl_video_sound))
    }
}
