/*
 * Starts a room with the test user's greet state seeded for auto say-hello and a red count of 2,
 * then checks the say-hello button's visibility and red count. A later server push changes the red
 * count. A change to autoGreet shows up only after a FloatButtonEvent makes the component read its
 * entry again.
 */
package com.yy.dreamer.zensatra.floatbutton

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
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
import roomserver.RoomServer
import roomserver.SkillTopServer
import java.time.Duration

/**
 * The say-hello float button that the started room places: it shows the auto say-hello state from
 * its entry, the red count from the greet broadcast, and reads the entry again on a float-button
 * event.
 */
@RunWith(RobolectricTestRunner::class)
class PcSayHelloFloatButtonComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var controller: ActivityController<RoomActivity>

    /**
     * Up to 100 rounds of 100 ms looper time plus a 20 ms sleep. It returns once until holds and
     * otherwise leaves the failure to the assertion.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun autoSayHelloStateAndRedCount() {
        // This file has no setUp, so the server is reset here, before the state is seeded and the
        // activity is built.
        RoomServer.reset()
        SkillTopServer.greet(HostServices.TEST_UID).apply { autoGreet = true; redCount = 2 }
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        val component = controller.get().componentRoot.components().values.filterIsInstance<PcSayHelloFloatButtonComponent>().single()
        val root = component.requireView()
        val red = root.findViewById<TextView>(R.id.drbase_tv_say_hello_red_count)

        settle { root.visibility == View.VISIBLE && red.text.toString() == "2" }
        // Comparing both values in one list makes a failure show both of them.
        assertEquals(listOf(View.VISIBLE, "2"), listOf(root.visibility, red.text.toString()))

        SkillTopServer.greetRedCount(HostServices.TEST_UID, 5)
        settle { red.text.toString() == "5" }
        assertEquals("5", red.text.toString())

        // Changing the server alone does not update the button; the posted event prompts the read
        // that hides it.
        SkillTopServer.greet(HostServices.TEST_UID).autoGreet = false
        EventCenter.getInstance().post(FloatButtonEvent())
        settle { root.visibility == View.GONE }
        assertEquals(View.GONE, root.visibility)
    }
}
