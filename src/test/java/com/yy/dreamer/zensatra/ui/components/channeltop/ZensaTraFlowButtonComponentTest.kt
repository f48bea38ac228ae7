/*
 * Drives the skill room's top flow button through a real RoomActivity and checks what it shows and
 * opens as the room server changes. Each test opens room 20_002's sub-channel in setUp, builds the
 * activity in start(), and then pulls the single ZensaTraFlowButtonComponent's view as root.
 * Server-side changes, such as heart score, the hourly rank list or the room kind, reach the view
 * asynchronously, so every check after a change first waits in settle() for the visible text to
 * move. Room kind and login live in shared host state, which tearDown puts back after each test.
 */
package com.yy.dreamer.zensatra.ui.components.channeltop

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.ui.widget.VerticalMarqueeLayout
import events.webview.ZensaTraKtvRankingClickEvent
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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
 * The skill room's top flow button that the started skill room places in its top position: the
 * heart wall, the hourly rank and the KTV rank entry follow the room server's broadcasts, and the
 * clicks reach their handlers.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraFlowButtonComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity
    private lateinit var root: View

    /**
     * Runs at most 100 passes. Each pass advances the main looper by 200 ms of fake time, stops as
     * soon as until() holds, and otherwise sleeps 20 ms of real time so background work can post
     * back. With the default predicate it returns after the first pass.
     */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun start() {
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        settle()
        // single() fails the test unless the started room placed exactly one flow button
        // component.
        root = activity.componentRoot.components().values.filterIsInstance<ZensaTraFlowButtonComponent>().single().requireView()
    }

    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        RoomServer.reset()
        HostServices.templateManager.roomKind = "zensatra"
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
    }

    @After
    fun tearDown() {
        HostServices.templateManager.roomKind = "zensatra"
        LoginUserHolder.signIn(HostServices.TEST_UID)
    }

    @Test
    fun heartWallFromTheRoomServerAndItsRankPage() {
        start()
        assertEquals("心动墙", text(R.id.heart_wall_title))
        // A fresh room starts with no heart score.
        assertEquals("0", text(R.id.heart_wall_heat))

        SkillTopServer.addHeartScore(RoomServer.room(RoomActivity.SUB_SID)!!, 25_300L)
        settle { text(R.id.heart_wall_heat) != "0" }
        // The test expects 25_300 to show as "2.5万", in units of 万 with one decimal.
        assertEquals("2.5万", text(R.id.heart_wall_heat))

        root.findViewById<View>(R.id.layout_heart_wall).performClick()
        // The click is expected to start an activity whose data is the rank page URL on the room
        // server.
        val opened = shadowOf(activity.application).nextStartedActivity.dataString!!
        assertEquals(RoomServer.baseUrl() + "web/heartwall/rank?tabTitle=%E5%BF%83%E5%8A%A8%E5%A2%99", opened)
    }

    @Test
    fun hourlyRankMarqueeFollowsTheRankListAndPostsItsClick() {
        start()
        val marquee = root.findViewById<VerticalMarqueeLayout>(R.id.skill_rank_marquee)
        val rankText = marquee.getChildAt(1) as TextView
        assertEquals("小时榜 第10+名", rankText.text.toString())

        // Maps room id to rank: this room is third, and room 77 is first.
        SkillTopServer.hourRankList(mapOf(HostServices.ROOM_ID to 3, 77L to 1))
        settle { rankText.text.contains("3") }
        assertEquals("小时榜 第3名", rankText.text.toString())

        // a list without the room puts it at 11, shown as 10+
        SkillTopServer.hourRankList(mapOf(77L to 1))
        settle { !rankText.text.contains("3") }
        assertEquals("小时榜 第10+名", rankText.text.toString())

        // the room's compat presenter opens the rank page at its hourly tab
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).heartWallRspByCache != null }
        marquee.performClick()
        assertEquals(RoomServer.baseUrl() + "web/heartwall/rank?tabTitle=%E5%B0%8F%E6%97%B6%E6%A6%9C",
            shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun ktvRankEntryShowsInKtvRoomsAndAsksASignedOutUserToLogIn() {
        start()
        val entry = root.findViewById<View>(R.id.sing_rank_layout)
        assertEquals(View.GONE, entry.visibility)

        // The entry only changes after the tag group change event makes the component re-read the
        // room kind.
        HostServices.templateManager.roomKind = "ktv"
        EventCenter.getInstance().post(RoomTagGroupTypeChangeEventArgs(2, 1))
        settle()
        assertEquals(View.VISIBLE, entry.visibility)

        // Records every ZensaTraKtvRankingClickEvent posted from here on, so the two clicks can be
        // counted.
        val clicks = EventCenter.getInstance().observe(ZensaTraKtvRankingClickEvent::class.java).test()
        entry.performClick()
        assertEquals(1, clicks.valueCount())

        // Signing in as uid 0 leaves no signed-in user. The second click must then post no event
        // and start no activity, and the component's view must stay attached.
        LoginUserHolder.signIn(0L)
        entry.performClick()
        assertEquals(1, clicks.valueCount())
        assertNull(shadowOf(activity.application).nextStartedActivity)
        assertTrue(root.isAttachedToWindow)
    }
}
