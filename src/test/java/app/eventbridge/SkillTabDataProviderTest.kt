/*
 * Robolectric tests of the tab names that SkillTabDataProvider builds, in a room opened for
 * TEST_UID. Before and after each test, the host's gift list and the panel's current tab are reset
 * to null, because that state lives in HostServices and is shared across tests. start then builds
 * RoomActivity and waits for the seat core to report its seat list loaded. The team tab appears
 * when the room's plays include TEAM_UP or when the panel already sits on the Team tab. The gift
 * data's JSON adds custom and tieba tabs before the privilege and package tabs.
 */
package app.eventbridge

import host.ClosesRooms
import android.os.Looper
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.page.TabPage
import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.yy.mobile.EventCenter
import quadelio.QuadeLioStateEvent
import com.yy.android.sniper.api.darts.DartsApi
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import roomserver.SkillMenusServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The skill room's gift-panel tab list (SkillTabDataProvider): its tabs per the room's gift data,
 * the team-tab switch that the room server answers, and the panel's current tab, in the room the
 * host start joins.
 */
@RunWith(RobolectricTestRunner::class)
class SkillTabDataProviderTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private fun start() {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
        Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone }
    }

    /**
     * The default condition is false, so a bare call runs all 30 rounds of 100 ms looper time,
     * each with a 20 ms sleep.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun names(provider: SkillTabDataProvider) = provider.getGiftTabData().map { it.name }

    @Before
    fun setUp() {
        RoomServer.reset()
        HostServices.giftData.onGiftListArrived(null)
        HostServices.giftPanelState.currentTab = null
    }

    @After
    fun tearDown() {
        HostServices.giftData.onGiftListArrived(null)
        HostServices.giftPanelState.currentTab = null
    }

    @Test
    fun plainRoomHasTheFixedTabs() {
        start()
        val provider = SkillTabDataProvider()
        settle()

        assertEquals(listOf("礼物", "互动", "告白", "特权", "包裹"), names(provider))
        assertEquals(4, GiftTabEnum.Package.index)
    }

    @Test
    fun roomWithTeamUpGetsTheTeamTab() {
        // The plays are set before start, so the room already carries TEAM_UP when it loads.
        SkillMenusServer.setPlays(HostServices.ROOM_ID, listOf(SkillMenusServer.Play("TEAM_UP", 1, "")))
        start()
        // the gift panel that the room placed, opened in the room
        EventCenter.getInstance().post(QuadeLioStateEvent(0L, 0))
        settle { QuadeLioManager.isShow() && TabPage.tabs().any { it.name == "组队" } }

        assertEquals(listOf("礼物", "组队", "互动", "告白", "特权", "包裹"), TabPage.tabs().map { it.name })
        assertEquals(1, GiftTabEnum.Team.index)
    }

    @Test
    fun panelOnTheTeamTabKeepsItWithoutTheSwitch() {
        start()
        // The current tab is set before the provider is built, and the team tab appears without
        // the TEAM_UP play.
        HostServices.giftPanelState.currentTab = GiftTabEnum.Team
        val provider = SkillTabDataProvider()
        settle()

        assertEquals("组队", names(provider)[1])
    }

    @Test
    fun giftDataAddsCustomAndTiebaTabs() {
        start()
        val provider = SkillTabDataProvider()
        provider.onTabAttach()
        // Worked example: yoTabProps "11, 12" with yoTabName gives the "哟礼物" tab and tiebaProps
        // "31" gives "贴吧", both placed after "告白".
        HostServices.giftData.onGiftListArrived("""{"yoTabProps":"11, 12","yoTabName":"哟礼物","tiebaProps":"31"}""")
        settle()

        assertEquals(listOf("礼物", "互动", "告白", "哟礼物", "贴吧", "特权", "包裹"), names(provider))
        assertEquals(names(provider), TabPage.tabs().map { it.name })
        // names is still read after detach, and each later arrival changes the result directly.
        provider.onTabDetach()

        // Blank ids and a broken expand give no extra tab.
        HostServices.giftData.onGiftListArrived("""{"yoTabProps":" , ","tiebaProps":""}""")
        assertEquals(listOf("礼物", "互动", "告白", "特权", "包裹"), names(provider))
        HostServices.giftData.onGiftListArrived("not json")
        assertEquals(listOf("礼物", "互动", "告白", "特权", "包裹"), names(provider))
    }
}
