/*
 * Starts RoomActivity on the replacement room server with the test user as the room owner and one
 * user on the wait list. The test then commits the bottom bar into a new container and checks the
 * red dot on its more button and the seat its seat button takes. The class keeps its own settle
 * with 200 ms steps, and its default condition holds at once, so a call with only a count runs a
 * single step and returns.
 */
package com.yy.dreamer.zensatra.ui.components.channelbottom

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.ui.components.button.SkillOperationButton
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.ChannelMoreButton
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The deprecated skill-room bottom bar, which nothing in the plug-in creates: committed into the
 * started room as a bottom position would, its seat button and its wait-list red dot.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraBottomComponentTest {

    /**
     * Kept so tearDown can finish the activity's lifecycle.
     */
    private lateinit var controller: ActivityController<RoomActivity>

    @After
    fun tearDown() {
        // Only an activity not yet destroyed is paused, stopped and destroyed; the looper then
        // runs one more step.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        settle(1)
    }

    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aManagerSeesTheWaitListDotAndTakesASeat() {
        RoomServer.reset()
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
        // The waiting user that the red dot should reflect.
        room.waitList.add(20_003L)
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        val activity = controller.get()
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // Waits until the seat core has loaded the seat list and holds the waiting user before the
        // bar is added.
        settle { core.isReqLoadSeatListDone && core.cacheWaitUserList.isNotEmpty() }

        // A new container with a generated id is added to the content view to hold the fragment.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(container)
        val bar = ZensaTraBottomComponent()
        activity.supportFragmentManager.beginTransaction().add(container.id, bar).commitNow()
        settle(3)
        // The bar's root view is the row of buttons; each button type checked here is expected
        // exactly once.
        val row = bar.requireView() as ViewGroup
        val buttons = (0 until row.childCount).map { row.getChildAt(it) }
        assertEquals(View.VISIBLE, buttons.filterIsInstance<ChannelMoreButton>().single().redDot.visibility)

        // Clicking the seat button must put the test user on a seat of the server's room.
        buttons.filterIsInstance<SkillOperationButton>().single().performClick()
        settle { room.indexOf(HostServices.TEST_UID) >= 0 }
        assertTrue(room.indexOf(HostServices.TEST_UID) >= 0)
    }
}
