/*
 * Builds RoomActivity with no extras, after closing HostServices.liveStreamService's widget and
 * setting its report flag. It then toggles the widget and checks the first child of the
 * channel_music_float group. Each change is followed by idle(), 100 ms of looper time, before the
 * assertion. The last step reopens the widget and then leaves the channel through
 * ChannelProcessor.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The audio-effect shortcut float, placed by the PC room's factory in the started room: shown
 * while the host's audio-effect widget is open (its first showing reported once), hidden when it
 * closes and when the channel is left.
 */
@RunWith(RobolectricTestRunner::class)
class ElvoDexMusicComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var room: ActivityController<RoomActivity>

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @After
    fun tearDown() {
        // Runs the full pause, stop and destroy sequence, not destroy alone.
        room.pause().stop().destroy()
    }

    @Test
    fun floatFollowsTheWidgetState() {
        val service = HostServices.liveStreamService
        // Both values are set before the activity is built, so the component reads them at start.
        service.setFloatingWidgetOpen(false)
        service.isNeedReportFloatingViewShow = true
        room = Robolectric.buildActivity(RoomActivity::class.java).setup()
        idle()
        val component = room.get().componentRoot.components().values.single { it is ElvoDexMusicComponent } as ElvoDexMusicComponent
        // The visibility is read from the group's first child, not from the group.
        val float = component.requireView().findViewById<ViewGroup>(R.id.channel_music_float).getChildAt(0)
        // Hidden means INVISIBLE here, not GONE.
        assertEquals(View.INVISIBLE, float.visibility)

        service.setFloatingWidgetOpen(true)
        idle()
        assertEquals(View.VISIBLE, float.visibility)
        // The flag goes false after the first showing.
        assertEquals(false, service.isNeedReportFloatingViewShow)

        service.setFloatingWidgetOpen(false)
        idle()
        assertEquals(View.INVISIBLE, float.visibility)

        // Reopened so that the INVISIBLE below comes from leaving the channel, not from a closed
        // widget.
        service.setFloatingWidgetOpen(true)
        idle()
        com.duowan.mobile.basemedia.channel.ChannelProcessor.leave()
        idle()
        assertEquals(View.INVISIBLE, float.visibility)
    }
}
