/*
 * Checks the voice room's "more" menu sheet per role and room kind, and what its entries do.
 * start() opens the room with a chosen owner and display type, waits for the seat list, and then
 * settles. fetcher() looks up the fetcher registered for the activity's layout config, and its
 * row, manager, operation and function groups are filtered by entry type or host action id. tap()
 * clicks an entry and reports the menu's dismiss answer. The tests then check the dialog, toast,
 * started page or server state that the click produced. UGC kind and the float window switch are
 * shared host state, which tearDown and the float window test put back.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.action.OpenMicAction
import com.yy.dreamer.bottomsheet.ui.MenuActionRegistry
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.manager.menu.bottom.SeatModeActionMenu
import com.yy.dreamer.zensatra.ui.components.button.FloatWindowSettingsButton
import com.yy.dreamer.zensatra.ui.components.button.SendRedPackageMenu
import com.yy.dreamer.zensatra.ui.components.button.SkillOperationMenu
import com.yy.dreamer.zensatra.ui.components.menu.actions.SeatLayoutSettingAction
import com.yy.dreamer.zensatra.ui.components.menu.actions.SwitchLayoutAction
import com.yy.dreamer.zensatra.ui.components.menu.valuesetting.SeatValueSettingAction
import host.HostServices
import host.RoomActivity
import menuaction.ActionCallback
import menuaction.BaseMenuAction
import menuaction.BaseMenuActionFetcher
import menuaction.InteractionActionFactory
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import roomserver.SkillMenusServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The voice room's "more" menu: the fetcher that the start registers for the voice room (as
 * ZensaTraApiImpl.initializeConfig will), its groups per role and room, and what its entries do
 * against the room server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraMenuActionFetcherTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    private fun start(owner: Long, displayType: RoomDisplayType = RoomDisplayType.PC_SKILL, prepare: RoomServer.Room.() -> Unit = {}) {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        room.prepare()
        // The display type travels to the activity as its enum name in an intent extra.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RoomActivity::class.java)
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, displayType.name)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone }
        // After the seat list is in, a full default settle lets the rest of the room's start-up
        // work run.
        settle()
    }

    /** A UGC room of the kind (kuolie, lorleno, ...), as the template manager tells it. */
    private fun ugc(kind: String) {
        // Set after start() in the tests. The fetcher reads these values when its groups are
        // fetched, not when the room starts.
        HostServices.templateManager.ugc = true
        HostServices.templateManager.roomKind = kind
    }

    /**
     * The predicate defaults to false, so a plain settle() runs all 30 passes, 3 s of fake time.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /** The fetcher that the host's menu sheet takes for the started room. */
    private fun fetcher(): BaseMenuActionFetcher = MenuActionRegistry.fetcherFor(activity.layoutConfig)!!

    /**
     * Returns the dismissMenu value passed to onClickFinished, or null if the callback was not
     * called by the end of the settle.
     */
    private fun tap(action: BaseMenuAction): Boolean? {
        var dismiss: Boolean? = null
        action.onClick(activity, activity.supportFragmentManager, object : ActionCallback {
            override fun onClickFinished(dismissMenu: Boolean) {
                dismiss = dismissMenu
            }
        })
        settle()
        return dismiss
    }

    /**
     * Keeps only the host-provided actions and returns their type ids in menu order.
     */
    private fun hostIds(actions: List<BaseMenuAction>) = actions.mapNotNull { (it as? InteractionActionFactory.HostAction)?.type }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text, or
     * null if none matches.
     */
    private fun findText(v: View, text: String): View? = if (v is TextView && v.text == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @After
    fun tearDown() {
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
    }

    @Test
    fun ownerPicksOrderModeFromRowOne() {
        start(HostServices.TEST_UID)
        val rowOne = fetcher().fetchRowOneActions(activity)
        val seatMode = rowOne.filterIsInstance<SeatModeActionMenu>().single()
        // The owner's first row holds the seat mode entry and these five host action types.
        assertTrue(hostIds(rowOne).containsAll(listOf(27, 13, 24, 25, 1)))

        // true means the menu asks to be dismissed while the seat mode dialog opens.
        assertEquals(true, tap(seatMode))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.order_mode_container).performClick()
        // Choosing order mode is expected to set the server room's seat mode to 2.
        settle { RoomServer.room(RoomActivity.SUB_SID)!!.seatMode == 2 }

        assertEquals(2, RoomServer.room(RoomActivity.SUB_SID)!!.seatMode)
    }

    @Test
    fun plainUserGetsNoManagerEntries() {
        // User 20_002 owns the room, so the test user has no manager role.
        start(20_002L)
        assertTrue(fetcher().fetchRowOneActions(activity).none { it is SeatModeActionMenu })
        assertEquals(emptyList<Int>(), hostIds(fetcher().fetchRoomManagerActions(activity)))
        assertTrue(fetcher().fetchOperationActions(activity).isEmpty())
    }

    @Test
    fun compereOnSeatZeroGetsTheLayoutSwitch() {
        start(HostServices.TEST_UID) { seats[0] = HostServices.TEST_UID }
        val switch = fetcher().fetchOperationActions(activity).filterIsInstance<SwitchLayoutAction>().single()
        assertEquals("切换视频", switch.data!!.menuName)
        assertEquals(R.drawable.dvr_change_layout_video, switch.data!!.resId)
        // Seated on seat 0, the compere gets no mic entry. Compare seatEntrySeatsAnUnseatedUser,
        // where the owner is off the seats and does get one.
        assertTrue(fetcher().fetchInteractionFunctionActions(null, activity).none { it is OpenMicAction })
    }

    @Test
    fun layoutSwitchIsBlockedInAPkGame() {
        start(HostServices.TEST_UID, RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO) { seats[0] = HostServices.TEST_UID }
        val switch = fetcher().fetchOperationActions(activity).filterIsInstance<SwitchLayoutAction>().single()

        // In a same-screen PK video room the switch leaves the menu open (false) and explains why
        // in a toast.
        assertEquals(false, tap(switch))
        assertEquals(activity.getString(R.string.layout_switch_blocked_by_game), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ownerTurnsTheCharmSwitchOnInTheSeatValuePopup() {
        start(HostServices.TEST_UID)
        ugc("kuolie")
        val entry = fetcher().fetchOperationActions(activity).filterIsInstance<SeatValueSettingAction>().single()
        assertEquals("座位信息", entry.data!!.menuName)

        assertEquals(true, tap(entry))
        val popup = activity.supportFragmentManager.findFragmentByTag("SeatValueSettingComponent")!!.requireView()
        val grid = popup.findViewById<RecyclerView>(R.id.rcv_value_setting)
        // RecyclerView creates its item views only in layout, so the grid is measured and laid out
        // at a phone-sized 1080×1920 before it is searched.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        // The parent of the "心动值" label is that item's row, which holds the switch label and takes
        // the click.
        val charm = findText(grid, "心动值")!!.parent as View
        // The switch label starts hidden while the charm switch is off.
        assertEquals(View.INVISIBLE, charm.findViewById<View>(R.id.tv_value_switch).visibility)

        charm.performClick()
        // Waits first for the server to store "1" for the room's charm switch, then for the row's
        // label to update.
        settle { SkillMenusServer.roomSwitches[HostServices.ROOM_ID]?.get("ugc_chat_charm_switch") == "1" }
        settle { charm.findViewById<TextView>(R.id.tv_value_switch).text == "已开启" }

        assertEquals("1", SkillMenusServer.roomSwitches[HostServices.ROOM_ID]!!["ugc_chat_charm_switch"])
        assertEquals("已开启", ShadowToast.getTextOfLatestToast())
        assertEquals("已开启", charm.findViewById<TextView>(R.id.tv_value_switch).text)
    }

    @Test
    fun lorlenoOwnerGetsSeatLayoutAndSeatValueButNotTheGameEntry() {
        start(HostServices.TEST_UID)
        ugc("lorleno")
        val operations = fetcher().fetchOperationActions(activity)
        assertEquals(1, operations.filterIsInstance<SeatLayoutSettingAction>().size)
        assertEquals(1, operations.filterIsInstance<SeatValueSettingAction>().size)
        // Host action type 12 is not among the lorleno owner's operations.
        assertFalse(hostIds(operations).contains(12))
    }

    @Test
    fun redPacketEntryOpensTheRedPacketPage() {
        start(HostServices.TEST_UID)
        val entry = fetcher().fetchInteractionFunctionActions(null, activity).filterIsInstance<SendRedPackageMenu>().single()

        assertEquals(true, tap(entry))

        val opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue(opened.dataString!!.endsWith("redpackage/send.html"))
    }

    @Test
    fun seatEntrySeatsAnUnseatedUser() {
        start(HostServices.TEST_UID)
        val functions = fetcher().fetchInteractionFunctionActions(null, activity)
        // The owner is a manager off the seats: the mic entry is offered beside the seat entry.
        assertEquals("开麦", functions.filterIsInstance<OpenMicAction>().single().data!!.menuName)
        val entry = functions.filterIsInstance<SkillOperationMenu>().single()
        // onCreate starts the entry's watch on seat state. The label it settles to depends on the
        // user's seat.
        entry.onCreate()
        settle()
        assertEquals("申请上座", entry.data!!.menuName)

        assertEquals(true, tap(entry))
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).meInSeat() }

        // The click puts the test user on exactly one seat, after which the label changes to the
        // seated one.
        assertEquals(1, RoomServer.room(RoomActivity.SUB_SID)!!.seats.count { it == HostServices.TEST_UID })
        settle { entry.data!!.menuName == "上座设置" }
        assertEquals("上座设置", entry.data!!.menuName)
        // Stops the watch started by onCreate.
        entry.onDestroy()
    }

    @Test
    fun aWaitingUserSeesTheWaitIconOnTheSeatEntry() {
        start(20_002L) {
            // Seat mode 2 with the test user on the wait list makes the test user a waiting user.
            seatMode = 2
            waitList.add(HostServices.TEST_UID)
        }
        val entry = fetcher().fetchInteractionFunctionActions(null, activity).filterIsInstance<SkillOperationMenu>().single()
        entry.onCreate()
        settle { entry.data?.menuName == "候场中" }
        assertEquals("候场中", entry.data!!.menuName)
        // Resolves the icon resource to its file path and compares only the path's end.
        val icon = android.util.TypedValue().also { activity.resources.getValue(entry.data!!.resId, it, true) }
        assertTrue(icon.string.toString(), icon.string.endsWith("drbase_icon_seat_wait_menu.xml"))
        entry.onDestroy()
    }

    @Test
    fun ugcFloatWindowEntryTurnsTheSwitchOff() {
        start(HostServices.TEST_UID)
        ugc("kuolie")
        val entry = fetcher().fetchInteractionFunctionActions(null, activity).filterIsInstance<FloatWindowSettingsButton>().single()
        // In this UGC room the seat entry is absent from the function group.
        assertTrue(fetcher().fetchInteractionFunctionActions(null, activity).none { it is SkillOperationMenu })

        assertEquals(true, tap(entry))
        // The tap shows the settings as a dialog fragment under this tag, and its switch is
        // clicked in place.
        val dialog = activity.supportFragmentManager.findFragmentByTag("FloatWindowSettingsDialogFragment")!!.requireView()
        dialog.findViewById<View>(R.id.biz_switch).performClick()

        assertFalse(HostServices.floatWindowSwitch.requestUgcFloatSwitch())
        // The float window switch is shared host state, so it is turned back on for later tests.
        HostServices.floatWindowSwitch.setUgcFloatSwitch(true)
    }
}
