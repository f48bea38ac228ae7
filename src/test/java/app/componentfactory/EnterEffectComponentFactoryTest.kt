/*
 * Robolectric tests that start RoomActivity as a PC_SKILL room, with or without the UGC extra, and
 * check which enter-effect components its component root holds and how they behave. Each test
 * resets RoomServer first and may open a room and seed nicknames or team-up options before calling
 * start, which builds the activity and drains the main looper. Tests then drive the components
 * through the seat core, FlowPositionViewModel, view clicks and the EventCenter bus. They call
 * settle after each step so that posted work runs before the asserts. tearDown clears the
 * template's UGC flag, which the UGC starts set.
 */
package app.componentfactory

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.obbevia.flowbutton.FlowPositionViewModel
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.micwelcome.MicWelcomeTextEffectComponent
import com.yy.dreamer.zensatra.ui.components.requirement.LorlenoRequirementPopupComponent
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.components.micwelcome.MicWelcomeEffectManager
import com.yy.mobile.plugin.fennero.ui.components.micwelcome.MicWelcomeTextEffectContainer
import events.position.UpdateRequirementAnchor
import events.position.UpdateRequirementPositionEvent
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.MainScope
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
import roomserver.SkillTopServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The enter-effect position as the start joins it: the mic-welcome layer in every voice room, the
 * team-up requirement popup in UGC rooms; a welcome plays when a user takes a seat, and the popup
 * shows at the position its anchor publishes.
 */
@RunWith(RobolectricTestRunner::class)
class EnterEffectComponentFactoryTest {

    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * Advances the main looper in 200 ms steps for up to 100 rounds and returns as soon as until
     * holds. The default condition is true, so a bare call idles exactly once. The 20 ms sleep
     * gives other threads real time to post back. It never fails by itself: when the condition
     * never holds, the assert that follows reports it.
     */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * Replaces activity with a fresh RoomActivity built with the PC_SKILL display type and the
     * given UGC flag. A test may call it twice, as the first test does.
     */
    private fun start(ugc: Boolean) {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, ugc)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        settle()
    }

    /** The enter-effect components placed (the start's other factories place theirs beside them). */
    private fun placed() = activity.componentRoot.components().keys.map { it.component }
        .filter { it == MicWelcomeTextEffectComponent::class.java || it == LorlenoRequirementPopupComponent::class.java }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @org.junit.After
    fun tearDown() {
        HostServices.templateManager.ugc = false // the UGC starts mark the template
    }

    @Test
    fun startShowsTheWelcomeLayerAndInUgcRoomsThePopup() {
        start(ugc = false)
        assertEquals(listOf(MicWelcomeTextEffectComponent::class.java), placed())
        // The regex allows any number of other container lines between the config header and the
        // welcome component's line. Only that final line's container id and component are fixed.
        assertTrue(activity.describe().contains(Regex("BaseEnterEffectGameContainerConfig\n(  container .*\n)*  container 1057358173: MicWelcomeTextEffectComponent")))

        start(ugc = true)
        assertEquals(setOf(MicWelcomeTextEffectComponent::class.java, LorlenoRequirementPopupComponent::class.java), placed().toSet())
    }

    @Test
    fun aWelcomePlaysWhenAUserTakesASeat() {
        // The room's last argument is 20_002L here, not TEST_UID as in
        // requirementPopupShowsAtItsAnchor.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        RoomServer.setNick(HostServices.TEST_UID, "小明")
        start(ugc = false)
        val layer = activity.componentRoot.components().values.single { it is MicWelcomeTextEffectComponent }.requireView() as MicWelcomeTextEffectContainer
        assertEquals(View.GONE, layer.textView.visibility)

        // Seats the test user through the seat core found by Darts, with no listener. The settle
        // below waits until the welcome text becomes visible.
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        settle { layer.textView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, layer.textView.visibility)
        assertTrue(layer.textView.text.endsWith("上麦"))

        // Advancing the looper by the manager's full effect duration is what hides the welcome
        // text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MicWelcomeEffectManager.DURATION_MS))
        assertEquals(View.GONE, layer.textView.visibility)
    }

    @Test
    fun requirementPopupShowsAtItsAnchor() {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
        SkillTopServer.setOptions(room, linkedMapOf("段位" to listOf("钻石", "星耀"), "模式" to listOf("排位")))
        start(ugc = true)
        val popup = activity.componentRoot.components().values.single { it is LorlenoRequirementPopupComponent }.requireView()
        val container = popup.findViewById<View>(R.id.popup_container)
        val desc = popup.findViewById<TextView>(R.id.tv_desc)
        settle { desc.text.isNotEmpty() }
        // Each option key is joined to its values with "/", and the entries are joined with "；" in
        // map order, hence the linkedMapOf. The container stays hidden until an anchor position is
        // published.
        assertEquals("段位：钻石/星耀；模式：排位", desc.text.toString())
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.iv_edit).visibility)
        assertEquals(View.GONE, container.visibility)

        // the anchor (the UGC flow button's team-up entry) publishes where it stands
        ViewModelProvider(activity)[FlowPositionViewModel::class.java]
            .setPosition(UpdateRequirementPositionEvent(UpdateRequirementAnchor(40, 50, 80, 24), false))
        settle()
        assertEquals(View.VISIBLE, container.visibility)
        val density = activity.resources.displayMetrics.density
        val width = activity.resources.displayMetrics.widthPixels
        // Worked numbers for the anchor (40, 50, 80, 24): x is the smaller of 80 and the screen
        // width minus 223 dp. y is 74 (50 plus 24) plus 7 dp. The triangle stays at 80.
        assertEquals(minOf(80f, width - 223 * density), container.x)
        assertEquals(74 + 7 * density, container.y)
        assertEquals(80f, popup.findViewById<View>(R.id.triangle).x)

        // Clicking the mask hides the container.
        popup.findViewById<View>(R.id.mask).performClick()
        settle()
        assertEquals(View.GONE, container.visibility)

        // shown once a room by itself; a click on the anchor (posted on the bus) opens it again
        ViewModelProvider(activity)[FlowPositionViewModel::class.java]
            .setPosition(UpdateRequirementPositionEvent(UpdateRequirementAnchor(40, 50, 80, 24), false))
        // A second position without the click flag leaves the popup hidden, because it auto-shows
        // once per room. Posting the same position with true on the bus shows it again.
        settle()
        assertEquals(View.GONE, container.visibility)
        EventCenter.getInstance().post(UpdateRequirementPositionEvent(UpdateRequirementAnchor(40, 50, 80, 24), true))
        settle()
        assertEquals(View.VISIBLE, container.visibility)

        popup.findViewById<View>(R.id.iv_edit).performClick()
        settle()
        // The edit icon starts an activity whose data asks to edit only the options.
        assertTrue(shadowOf(activity.application).nextStartedActivity.dataString!!.contains("onlyEditOptions=1"))
    }

    @Test
    fun autoShowIsTheUsersSetting() {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        SkillTopServer.setOptions(room, mapOf("段位" to listOf("钻石")))
        start(ugc = true)
        val popup = activity.componentRoot.components().values.single { it is LorlenoRequirementPopupComponent }.requireView()
        settle { popup.findViewById<TextView>(R.id.tv_desc).text.isNotEmpty() }
        assertEquals(View.GONE, popup.findViewById<View>(R.id.iv_edit).visibility)

        popup.findViewById<View>(R.id.tv_auto).performClick()
        ViewModelProvider(activity)[FlowPositionViewModel::class.java]
            .setPosition(UpdateRequirementPositionEvent(UpdateRequirementAnchor(40, 50, 80, 24), false))
        settle()
        assertFalse(popup.findViewById<View>(R.id.popup_container).visibility == View.VISIBLE)
        // This second click has no assert after it; it flips the setting back if tv_auto toggles
        // it.
        popup.findViewById<View>(R.id.tv_auto).performClick()
    }
}
