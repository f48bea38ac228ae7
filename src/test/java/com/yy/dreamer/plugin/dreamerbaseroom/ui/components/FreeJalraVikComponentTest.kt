/*
 * Opens a PC RoomActivity for a given uid and finds the single FreeJalraVikComponent among the
 * placed components. Free-gift notices go in through HostServices.freeGift, and the tip view's
 * visibility and text come out. The looper is moved by hand, so idle(5000) covers the five
 * seconds. setUp clears PreferenceHelper and turns the fake UI off, so the daily record and the
 * switch begin fresh in each test.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNo
import com.yy.zalvanix.dreamerfake.DreamerFakeApi
import fakeui.config.FeatureSwitch
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import prefs.PreferenceHelper
import java.time.Duration

/** The free-gift tip bubble of the room that the start opens (the PC room's factory places it). */
@RunWith(RobolectricTestRunner::class)
class FreeJalraVikComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var room: ActivityController<RoomActivity>
    /**
     * Reads the current controller, so after a restart tip() looks in the new room.
     */
    private val activity get() = room.get()

    private fun start(uid: Long = HostServices.TEST_UID) {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, "PC").putExtra(RoomActivity.EXTRA_UID, uid)
        room = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        // idle(0) runs due tasks without moving the clock.
        idle(0)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun tip(): TextView {
        // single throws if there is no such component or more than one.
        val component = activity.componentRoot.components().values.single { it is FreeJalraVikComponent }
        return component.requireView().findViewById(R.id.tv_free_gift_tips)
    }

    @Before
    fun setUp() {
        PreferenceHelper.getInstance().clear()
        DreamerFakeApi.setFakeUiShow(FeatureSwitch.fakeUiFeature(), false)
    }

    @After
    fun tearDown() {
        // In the first test this destroys the second room; the first was destroyed inside the
        // test.
        room.destroy()
    }

    @Test
    fun freeGiftShowsTheBubbleForFiveSecondsOnceADay() {
        start()
        HostServices.freeGift.onFreeGift(FreeRalmeNo("免费礼物到账"))
        assertEquals(View.VISIBLE, tip().visibility)
        assertEquals("免费礼物到账", tip().text.toString())
        // Exactly five seconds of looper time is enough to hide the bubble.
        idle(5000)
        assertEquals(View.GONE, tip().visibility)

        HostServices.freeGift.onFreeGift(FreeRalmeNo("又一个免费礼物"))
        // Same uid on the same day: the second notice stays hidden.
        assertEquals(View.GONE, tip().visibility)
        // The first room goes before the second opens, so only one room holds the component.
        room.destroy()

        // Another user has a day of its own.
        start(HostServices.TEST_UID + 1)
        HostServices.freeGift.onFreeGift(FreeRalmeNo("免费礼物到账"))
        assertEquals(View.VISIBLE, tip().visibility)
    }

    @Test
    fun bubbleWaitsWhileTheFakeUiShowsAndTheGiftButtonHidesIt() {
        DreamerFakeApi.setFakeUiShow(FeatureSwitch.fakeUiFeature(), true)
        start()
        HostServices.freeGift.onFreeGift(FreeRalmeNo("免费礼物到账"))
        assertEquals(View.GONE, tip().visibility)

        DreamerFakeApi.setFakeUiShow(FeatureSwitch.fakeUiFeature(), false)
        // Runs the tasks that the switch change queued, so the waiting bubble appears.
        idle(0)
        assertEquals(View.VISIBLE, tip().visibility)

        com.yy.mobile.EventCenter.getInstance().post(quadelio.QuadeLioStateEvent())
        // Asserted without idling, so the hide happens during post itself.
        assertEquals(View.GONE, tip().visibility)
    }
}
