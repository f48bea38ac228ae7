/*
 * Opens a room owned by the test user on RoomServer, starts a UGC room activity with the PC_SKILL
 * display type, and adds an UgcSelsaRaFragment whose nine seat views are looked up by id. A
 * KtvObserver registered in setUp records every uid list the seats hand to KtvLib. Seat changes
 * come from a request sent through RoomServer.link, speaking from a MediaAudioVolumeEvent, and
 * clicks are checked through the events, fragments and mentions they produce. Passing a game-live
 * uid to start broadcasts game info with that uid before the fragment is added, which covers the
 * case of a room showing a game live.
 */
package com.yy.dreamer.ugcliveroom.seat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import audiovolume.AudioVolumeInfo
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameCenterInfo
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.ugcliveroom.seat.view.UgcGameSelsaRaView
import com.yy.dreamer.usercard.biz.ElvoDexChannelUserCard
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.api.ChannelSeltaDexPanel
import com.yy.mobile.plugin.fennero.core.api.ChannelUserCardApi
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import com.yy.peiwan.widget.WaveView
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.KtvObserver
import events.webview.ZensaTraSeatItemClickEventArgs
import host.HostServices
import host.RoomActivity
import mediaevent.MediaAudioVolumeEvent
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
import java.time.Duration

/**
 * The UGC game-live room's nine seats, in a started UGC room (placed as the live room places
 * them): the seat core's seats with the owner's seat, speaking waves, the uid list for the KTV
 * library, and what a click or long press on a seat does.
 */
@RunWith(RobolectricTestRunner::class)
class UgcSelsaRaFragmentTest {

    /**
     * The signed-in test user, who owns the room that start opens.
     */
    private val me = HostServices.TEST_UID
    /**
     * A second user who takes seat order 4, shown in seat view index 3.
     */
    private val other = 30_003L
    private var controller: ActivityController<RoomActivity>? = null
    private lateinit var activity: RoomActivity
    private lateinit var grid: View
    private val uidLists = ArrayList<List<*>>()
    private val observer = object : KtvObserver() {
        override fun onUidListUpdated(uidList: List<*>) {
            // The list is copied on arrival, so later changes to the passed list cannot alter what
            // was recorded.
            uidLists.add(uidList.toList())
        }
    }

    /**
     * Runs up to 50 rounds of 100 ms looper time plus a 20 ms real sleep, stopping once the
     * condition holds; the default never holds, so it runs all 50. It returns nothing, so an unmet
     * condition only shows up in the assertions after it.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * Maps a 0-based index to one of the nine seat view ids; an index outside 0..8 throws.
     */
    private fun seat(index: Int): UgcGameSelsaRaView = grid.findViewById(
        intArrayOf(R.id.ktv_seat_view_0, R.id.ktv_seat_view_1, R.id.ktv_seat_view_2, R.id.ktv_seat_view_3, R.id.ktv_seat_view_4,
            R.id.ktv_seat_view_5, R.id.ktv_seat_view_6, R.id.ktv_seat_view_7, R.id.ktv_seat_view_8)[index])

    /**
     * The default of 0, like any value not above 0, broadcasts no game info.
     */
    private fun start(gameLiveUid: Long = 0L) {
        // The room is opened on the server before the activity starts, so the join finds it.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, me)
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).also { controller = it }.setup().get()
        settle()
        if (gameLiveUid > 0) {
            // Broadcast after the room settles and before the fragment exists, so the fragment
            // starts with the game-live uid already known.
            GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(HostServices.ROOM_ID, ugcLiveUid = gameLiveUid)))
        }
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(container)
        val fragment = UgcSelsaRaFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        grid = fragment.requireView()
        // Waits until the owner's seat has seat info, which the tests then read.
        settle { seat(0).getCurrentKtvSeatInfo() != null }
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        // KtvLib's observers are global; the observer is removed in tearDown so no later test
        // keeps feeding it.
        KtvLib.addObserver(observer)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        KtvLib.observers.remove(observer)
        // The mention list lives at class level; clearing it keeps one test's long press from
        // leaking into the next.
        ChannelChatEmotionComponent.atUsers.clear()
        HostServices.templateManager.ugc = false
    }

    @Test
    fun theNineSeatsShowTheSeatCoreAndAnswerClicks() {
        // The cached name is what the long-press mention is expected to carry.
        HostServices.userInfoCache.directory[other] = ZyUserInfo(other, "队友")
        start()
        // the owner's empty seat shows the owner
        assertEquals(me, seat(0).getCurrentKtvSeatInfo()!!.uid)
        assertEquals("房主", seat(0).findViewById<TextView>(R.id.tv_ktv_state_desc).text.toString())

        // seatOrder 4 puts the other user in seat view index 3, one below the order.
        RoomServer.link.request(6288, 1400, mapOf("ssid" to RoomActivity.SUB_SID, "uid" to other, "seatOrder" to 4), me)
        settle { seat(3).getCurrentKtvSeatInfo()?.uid == other }
        assertEquals(other, seat(3).getCurrentKtvSeatInfo()!!.uid)
        // The latest uid list holds the owner first, then the newly seated user.
        assertEquals(listOf(me, other), uidLists.last())

        // Volume 60 for the seated user should start the speaking wave on that seat.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(listOf(AudioVolumeInfo(other, 60))))
        settle()
        assertTrue(seat(3).findViewById<WaveView>(R.id.ktv_seat_voice_wave).isStarted)

        // an empty seat asks for it (its order), another user's opens the user card, mine the seat emoji
        val seatClicks = EventCenter.getInstance().observe(ZensaTraSeatItemClickEventArgs::class.java).test()
        seat(5).performClick()
        // Seat view 5 reports index 6, the seat's order counted from 1.
        assertEquals(listOf(6), seatClicks.values().map { it.index })
        seat(3).performClick()
        settle()
        assertEquals(other, (activity.supportFragmentManager.findFragmentByTag(ChannelUserCardApi.TAG) as ElvoDexChannelUserCard).userId)
        seat(0).performClick()
        settle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag(ChannelSeltaDexPanel.PANEL_TITLE) != null)

        // a long press @-mentions the seated user
        seat(3).performLongClick()
        // The long press reaches the mention list only after queued work, so the wait stops once
        // an entry appears.
        settle { ChannelChatEmotionComponent.atUsers.isNotEmpty() }
        assertEquals(listOf(AtUser(other, "队友")), ChannelChatEmotionComponent.atUsers)
    }

    @Test
    fun aRoomShowingAGameLiveKeepsTheOwnersSeatEmpty() {
        start(gameLiveUid = other)
        // With a game live shown, seat 0 has uid 0 yet still carries the owner label.
        assertEquals(0L, seat(0).getCurrentKtvSeatInfo()!!.uid)
        assertEquals("房主", seat(0).findViewById<TextView>(R.id.tv_ktv_state_desc).text.toString())
    }
}
