/*
 * Runs the greet float button in a started room with the mask type set to YOMI, which tearDown
 * sets back to DEFAULT along with destroying the activity. The test user's greet state on
 * SkillTopServer is set before start, and settle polls until the view shows the server's answer.
 * The first test follows the button through its red count, hiding on GameCardSendEvent, the dialog
 * opened by a click, and the chat request made from its list. The second test starts without
 * permission.
 */
package com.yy.dreamer.zensatra.floatbutton

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yy.common.javascript.JavascriptRegistry
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.greet.CompereGreetDialogFragment
import com.yy.mobile.EventCenter
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import gamecard.GameCardSendEvent
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * The compere greet float button that the started room places: shown to a compere with the greet
 * tool, with the red count of new greets, hidden while the chat keyboard shows; a click opens the
 * greet dialog, whose list opens the IM chat of the user greeted. The web method
 * data.hasCompereGreetTool answers from the same permission.
 */
@RunWith(RobolectricTestRunner::class)
class PcGreetFloatButtonComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var controller: ActivityController<RoomActivity>
    private lateinit var root: View

    /**
     * Same polling as elsewhere: up to 100 rounds of 100 ms looper time plus a 20 ms sleep. The
     * default until ends after one round.
     */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun start() {
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        // The component root is expected to hold exactly one of these components; root is its
        // view.
        val component = controller.get().componentRoot.components().values.filterIsInstance<PcGreetFloatButtonComponent>().single()
        root = component.requireView()
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        MaskUtil.setMaskType(MaskType.YOMI)
    }

    @After
    fun tearDown() {
        MaskUtil.setMaskType(MaskType.DEFAULT)
        controller.pause().stop().destroy()
    }

    @Test
    fun buttonRedCountKeyboardAndTheGreetDialog() {
        SkillTopServer.greet(HostServices.TEST_UID).apply {
            permitted = true
            // A user with status 0 who is still to be greeted, and one with status 10 who has been
            // greeted.
            users += listOf(SkillTopServer.GreetUser(30_001L, "甲", 0), SkillTopServer.GreetUser(30_002L, "乙", 10))
        }
        start()
        settle { root.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, root.visibility)
        // The web method answers with JSON whose code is 0 while the user holds the greet tool.
        assertEquals("0", JavascriptRegistry.invoke("data", "hasCompereGreetTool", null, null).let {
            org.json.JSONObject(it).getInt("code").toString()
        })

        val red = root.findViewById<TextView>(R.id.drbase_tv_red_count)
        // The red count is pushed after the room has started; the badge is expected to show it
        // once it becomes visible.
        SkillTopServer.greetRedCount(HostServices.TEST_UID, 3)
        settle { red.visibility == View.VISIBLE }
        assertEquals("3", red.text.toString())

        // true hides the button and false brings it back.
        EventCenter.getInstance().post(GameCardSendEvent(true))
        settle { root.visibility != View.VISIBLE }
        assertTrue(root.visibility != View.VISIBLE)
        EventCenter.getInstance().post(GameCardSendEvent(false))
        settle { root.visibility == View.VISIBLE }

        // the click opens the greet dialog and clears the red count
        root.findViewById<View>(R.id.drbase_greet_floating_view).performClick()
        settle()
        assertEquals(View.GONE, red.visibility)
        // The dialog is a child fragment of the component's own fragment.
        val component = controller.get().supportFragmentManager.fragments.first { it is PcGreetFloatButtonComponent }
        val dialog = component.childFragmentManager.fragments.single() as CompereGreetDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.greet_recycler)
        // Waits for the adapter's two items and for both rows to be laid out, because the clicks
        // below use getChildAt.
        settle { (list.adapter?.itemCount ?: 0) == 2 && list.childCount == 2 }
        assertEquals("今日分配 0", dialog.requireView().findViewById<TextView>(R.id.greet_left_sub).text.toString())

        // a greeted user (status 10) can't be greeted again; a new one opens the IM chat
        list.getChildAt(1).findViewById<View>(R.id.greet_status_btn).performClick()
        // Of the two clicks, only the status 0 user's leads to a chat request, so the list holds
        // 30001 alone.
        list.getChildAt(0).findViewById<View>(R.id.greet_status_btn).performClick()
        assertEquals(listOf(30_001L), HostServices.navigation.chatRequests)
    }

    @Test
    fun withoutTheGreetToolNoButtonAndTheWebMethodRefuses() {
        start()
        // Waits for both the permission check and the view, since the button starts out before the
        // server's answer arrives.
        settle { !CompereGreetViewModel.isCompereGreetPermitted() && root.visibility == View.GONE }
        assertEquals(View.GONE, root.visibility)
        assertEquals(-1, org.json.JSONObject(JavascriptRegistry.invoke("data", "hasCompereGreetTool", null, null)).getInt("code"))
    }
}
