/*
 * Builds a room of the given display type and finds its single STTMessageComponent. It turns the
 * room's speech-to-text on or off through two inputs, the translit switch of the game center
 * dispatcher and a posted SttStateEvent. It then lets 500 ms of looper time pass. The tests read
 * the visibility of the component's root view, the mic queue's STT offset and the last toast
 * event.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameCenterInfo
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.api.ChannelMicQueueManager
import events.webview.ZensaTraSTTOpenToastEvent
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import stt.SttStateEvent
import java.time.Duration

/**
 * The STT strip that the started room places: shown in the video skill rooms while the room's
 * speech-to-text switch is on, with the mic queue moved down by its height.
 */
@RunWith(RobolectricTestRunner::class)
class STTMessageComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    /**
     * Returns the component's root view after one 500 ms looper advance; both inputs get the same
     * switch value.
     */
    private fun strip(type: RoomDisplayType, switchOn: Boolean): View {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, type.name)
        val activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        val component = activity.componentRoot.components().values.filterIsInstance<STTMessageComponent>().single()
        GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(HostServices.ROOM_ID, translitTextSwitch = switchOn)))
        EventCenter.getInstance().post(SttStateEvent(switchOn))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return component.requireView()
    }

    @Test
    fun videoSkillRoomShowsTheStripWhileTheSwitchIsOn() {
        val toasts = EventCenter.getInstance().observe(ZensaTraSTTOpenToastEvent::class.java).test()
        val view = strip(RoomDisplayType.PC_SKILL_VIDEO, true)
        assertEquals(View.VISIBLE, view.visibility)
        // The offset is 59 dp in pixels: 59 at a density of 1.0, 118 at 2.0.
        assertEquals((59 * view.resources.displayMetrics.density).toInt(), ChannelMicQueueManager.getSttOffset())
        assertEquals(true, toasts.values().last().isOpen)

        GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(HostServices.ROOM_ID, translitTextSwitch = false)))
        EventCenter.getInstance().post(SttStateEvent(false))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // With the switch off the strip is gone and the mic queue's offset falls back to 0.
        assertEquals(View.GONE, view.visibility)
        assertEquals(0, ChannelMicQueueManager.getSttOffset())
    }

    @Test
    fun plainSkillRoomHasNoStrip() {
        // PC_SKILL keeps the strip gone even with the switch on.
        assertEquals(View.GONE, strip(RoomDisplayType.PC_SKILL, true).visibility)
    }
}
