package com.yy.dreamer.ugcliveroom.seat

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import com.duowan.mobile.basemedia.watchlive.template.watch.strategy.LiveStrategyEvent
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import zensatra.video.VoiceVideoPlayerHelper
import java.time.Duration

/**
 * The UGC game-live room's seat container, which the plug-in's template places in the seat
 * position of a started room: it places the mixed or the
 * original player as the host's live strategy allows, and the mixed player's video follows the
 * audit switch in the background.
 */
@RunWith(RobolectricTestRunner::class)
class UgcLiveRoomSeatContainerTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val controller = Robolectric.buildActivity(RoomActivity::class.java,
        Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_UGC_GAME_LIVE.name).putExtra(RoomActivity.EXTRA_UGC, true))
    private lateinit var activity: RoomActivity

    private fun settle() {
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
    }

    private fun start(mix: Boolean): UgcLiveRoomSeatContainerComponent {
        // The host's live strategy is set before the layout comes (after the join, at post-create).
        activity = controller.create().get()
        HostServices.watchMix.mixPlay = mix
        controller.start().postCreate(null).resume().visible()
        settle()
        // The template placed the game-live room's seat container in the seat position.
        return activity.supportFragmentManager.fragments.filterIsInstance<UgcLiveRoomSeatContainerComponent>().single()
    }

    private fun player(container: UgcLiveRoomSeatContainerComponent) =
        container.childFragmentManager.fragments.filter { it.isAdded && it.id == R.id.fl_video_view }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @org.junit.After
    fun tearDown() {
        HostServices.templateManager.ugc = false
        HostServices.auditConfig.voiceLiveConfig = null
    }

    @Test
    fun theOriginalPlayerUnlessTheRoomMayPlayTheMixedStream() {
        val container = start(mix = false)
        assertEquals(listOf(UgcLiveOriginComponent::class.java), player(container).map { it.javaClass })
        assertEquals(VoiceVideoPlayerHelper.INSTANCE.ugcLiveVideoHeight,
            container.requireView().findViewById<View>(R.id.fl_video_view).layoutParams.height)

        // the live strategy now allows the mixed stream: the mixed player takes the slot (once)
        HostServices.watchMix.mixPlay = true
        EventCenter.getInstance().post(LiveStrategyEvent())
        EventCenter.getInstance().post(LiveStrategyEvent())
        settle()
        assertEquals(listOf(UgcLiveMixComponent::class.java), player(container).map { it.javaClass })
    }

    @Test
    fun mixedPlayerTurnsVideoOffInTheBackgroundWhenTheAuditSwitchSays() {
        HostServices.auditConfig.voiceLiveConfig = audit.VoiceLiveConfig(disableVideoWhenBackground = 1)
        val container = start(mix = true)
        assertTrue(player(container).single() is UgcLiveMixComponent)
        controller.pause()
        assertFalse(HostServices.watchMix.playerVideoEnabled)
        controller.resume()
        assertTrue(HostServices.watchMix.playerVideoEnabled)

        HostServices.auditConfig.voiceLiveConfig = audit.VoiceLiveConfig(disableVideoWhenBackground = 0)
        controller.pause()
        assertTrue(HostServices.watchMix.playerVideoEnabled)
    }
}
