/*
 * Starts RoomActivity as a PC mini-game room and reads the set of placed component classes from
 * componentRoot's keys. It then sends two LayoutConfig changes through GameTypeScheduler and
 * checks the set after each. idle() gives each step 300 ms of looper time before placed() is read.
 * tearDown destroys the activity and idles so that its teardown runs inside the test.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import android.content.Intent
import android.os.Looper
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.duowan.mobile.dispatcher.schedule.GameTypeScheduler
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent
import com.yy.dreamer.minigame.toppendant.MiniGameRoomTopPendantComponent
import com.yy.dreamer.zensatra.ui.components.micwelcome.MicWelcomeTextEffectComponent
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.NewChannelBottomComponent
import com.yy.dreamer.plugin.game.components.GiftEffectComponent
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import java.time.Duration

/**
 * The plug-in's start through its own template: the room's components come from the factories
 * that GameTemplateManager adds for the room's layout config, and a layout change that the host's
 * game-type scheduler tells swaps them.
 */
@RunWith(RobolectricTestRunner::class)
class BaseRoomFenveTixTest {

    private lateinit var controller: ActivityController<RoomActivity>

    @Before
    fun setUp() {
        RoomServer.reset()
        // No uid or UGC extra is passed; only the display type picks the mini-game layout.
        controller = Robolectric.buildActivity(RoomActivity::class.java,
            Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_MINI_GAME.name)).setup()
        idle()
    }

    @After
    fun tearDown() {
        controller.destroy()
        idle()
    }

    /**
     * A fixed 300 ms with no polling, so work taking longer than that is not waited for.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /**
     * Rebuilt on each call, so it always reflects the components placed at that moment.
     */
    private fun placed() = controller.get().componentRoot.components().keys.map { it.component }

    @Test
    fun roomTypeComponentsAndALayoutChangeSwapsThem() {
        val miniGame = listOf(MiniGameMiddleWrapperComponent::class.java, MiniGameRoomExtraComponent::class.java,
            MiniGameRoomTopPendantComponent::class.java)
        assertTrue(placed().containsAll(miniGame))
        // The skill room's welcome effect must be absent before any layout change.
        assertFalse(MicWelcomeTextEffectComponent::class.java in placed())

        GameTypeScheduler.dispatch(LayoutConfig(RoomType.ROOM_VOICE.value, RoomDisplayType.PC_SKILL, false))
        idle()
        // None of the mini-game components may remain, so the change removes components as well as
        // adding them.
        assertTrue(placed().none { it in miniGame })
        assertTrue(placed().containsAll(listOf(MicWelcomeTextEffectComponent::class.java, GiftEffectComponent::class.java)))
        // the skill room's seat position holds its seat panel
        assertTrue(com.yy.dreamer.zensatra.ui.components.channelseat.ZensaTraSeatComponent::class.java in placed())

        // a base room keeps the PC room's and core factories only
        GameTypeScheduler.dispatch(LayoutConfig(RoomType.ROOM_BASE.value, RoomDisplayType.PC, false))
        // Lets the base-room swap finish before the checks.
        idle()
        assertFalse(MicWelcomeTextEffectComponent::class.java in placed())
        assertFalse(GiftEffectComponent::class.java in placed())
        // The bottom bar outlives both swaps.
        assertTrue(NewChannelBottomComponent::class.java in placed())
    }
}
