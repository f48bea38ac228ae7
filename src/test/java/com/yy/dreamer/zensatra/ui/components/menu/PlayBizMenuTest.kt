/*
 * Checks the play entries of the "more" menu end to end: room and role setup, the play list cache,
 * the entries built from it, and what each click does. start() opens the room with an owner,
 * builds the activity and waits for the seat list. loadPlays() then inits PlayBizMenu and posts
 * the cached room detail, so the cache fills from the plays set in setUp. PlayBizMenuFetcher turns
 * that cache into menu actions. Clicks either start an activity, post a PermanentWebViewEvent or
 * show a toast, depending on the play and on what the server still offers.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import host.ClosesRooms
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.mobile.EventCenter
import events.webview.PermanentWebViewEvent
import host.HostServices
import host.RoomActivity
import menuaction.ActionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import roomdetail.RoomDetailInfoEvent2
import roomserver.RoomServer
import roomserver.SkillMenusServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The play entrances of the "more" menu ("团战", "跨厅PK"): MenuDataCore as Darts gives it for
 * PlayBizMenu (PKWebViewComponent inits it), PlayBizMenuFetcher's entries and their clicks, and
 * the team-fight status request, against the room server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PlayBizMenuTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * prepare runs on the server room before the activity starts, so the seat layout is already in
     * place when the room loads.
     */
    private fun start(owner: Long, prepare: RoomServer.Room.() -> Unit = {}): RoomServer.Room {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        room.prepare()
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        // Waits until ZensaTraCore reports the seat list as loaded, so role checks see the seats.
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone }
        return room
    }

    /**
     * The default predicate never holds, so a plain settle() runs all 50 passes: 5 s of fake time
     * and about 1 s of real sleep.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun menu() = DartsApi.getDartsNullable(PlayBizMenu::class.java)

    private fun loadPlays() {
        menu().init()
        EventCenter.getInstance().post(RoomDetailInfoEvent2(HostServices.roomInfoApi.cachedRoomDetailInfo))
        // Waits for both plays from setUp to reach the cache.
        settle { menu().playBizCache.size == 2 }
    }

    /**
     * Ignores whether the menu asks to be dismissed, because these tests only look at the click's
     * effects.
     */
    private val callback = object : ActionCallback {
        override fun onClickFinished(dismissMenu: Boolean) {}
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        // The team fight URL carries empty sid, ssid, platform and usedChannel parameters. The
        // click is expected to fill these in.
        SkillMenusServer.setPlays(HostServices.ROOM_ID, listOf(
            SkillMenusServer.Play("PK", 1, "http://localhost/pk.html"),
            SkillMenusServer.Play("TEAM_FIGHT", 5, "http://localhost/teamfight.html?sid=&ssid=&platform=&usedChannel=&from=menu")
        ))
    }

    @Test
    fun compereOpensTeamFightAndCrossRoomPk() {
        start(HostServices.TEST_UID) { seats[0] = HostServices.TEST_UID }
        loadPlays()
        // The cache lists TEAM_FIGHT before PK, the reverse of the order given to the server.
        assertEquals(listOf("TEAM_FIGHT", "PK"), menu().playBizCache.map { it.playType })

        val actions = PlayBizMenuFetcher().createPlayBizActions()
        assertEquals(listOf("团战", "跨厅PK"), actions.map { it.data.menuName })

        actions[0].onClick(activity, activity.supportFragmentManager, callback)
        val app = RuntimeEnvironment.getApplication()
        var opened: Uri? = null
        // Keeps the first started activity's data URI seen while settling.
        settle { shadowOf(app).nextStartedActivity?.data?.also { opened = it } != null }
        // The empty parameters come back filled with the top and sub channel ids, "android" and 0.
        // from=menu is kept as given.
        assertEquals(
            "http://localhost/teamfight.html?sid=${RoomActivity.TOP_SID}&ssid=${RoomActivity.SUB_SID}&platform=android&usedChannel=0&from=menu",
            opened.toString()
        )

        val posted = mutableListOf<PermanentWebViewEvent>()
        // The PK entry opens nothing directly. It posts a PermanentWebViewEvent, which is captured
        // here and unsubscribed once seen.
        val sub = EventCenter.getInstance().observe(PermanentWebViewEvent::class.java).subscribe { posted.add(it) }
        actions[1].onClick(activity, activity.supportFragmentManager, callback)
        settle { posted.isNotEmpty() }
        sub.dispose()
        assertEquals("http://localhost/pk.html", posted.single().url)
        assertEquals("PK", posted.single().type)
    }

    @Test
    fun aPlayTheServerNoLongerOffersShowsItsAnswer() {
        start(HostServices.TEST_UID) { seats[0] = HostServices.TEST_UID }
        loadPlays()
        val actions = PlayBizMenuFetcher().createPlayBizActions()
        // The actions were built while both plays existed. Emptying the server list afterwards
        // shows that the click asks the server again.
        SkillMenusServer.setPlays(HostServices.ROOM_ID, emptyList())

        actions[0].onClick(activity, activity.supportFragmentManager, callback)
        settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("当前房间暂不支持该玩法", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onlyTheCompereGetsPlayEntrances() {
        // The room belongs to user 20_002, who also sits on seat 0. The test user is neither.
        start(20_002L) { seats[0] = 20_002L }
        loadPlays()
        // The cache still fills for this user, so the empty action list comes from the role check
        // alone.
        assertEquals(2, menu().playBizCache.size)

        assertTrue(PlayBizMenuFetcher().createPlayBizActions().isEmpty())
    }

    @Test
    fun teamFightStatusIsSetOnTheServer() {
        start(HostServices.TEST_UID)
        // Calls the room server's PK API directly, without going through the menu.
        val api = HttpManager.getInstance().create(RoomServer.baseUrl(), PkApi::class.java)

        // blockingFirst waits for the first response on the test thread.
        val state = api.openPk(OpenPkReq(HostServices.ROOM_ID, duration = 90, punishDuration = 30)).blockingFirst()

        assertTrue(state.isSuccess)
        assertEquals(1, state.gameStatus)
        assertEquals(90, state.duration)
        assertEquals(30, state.punishDuration)
        // The server stores the requested 90-second duration for this room.
        assertEquals(90L, SkillMenusServer.teamFights[HostServices.ROOM_ID]!!.duration)
    }
}
