/*
 * Drives a started room activity against the in-process room server and checks the skill room's
 * compat component and presenter: dialogs opened from bus events, the mic rule on a layout change,
 * taps on empty seats, the owner's lock menu, a tap cached before the presenter exists, rank
 * clicks and a seat invitation pushed by the server. Each test calls start, which opens the room
 * on the server before it builds the activity. setUp clears the server and tearDown destroys the
 * activity. The helpers settle, post and shown pump the main looper. The tests read state only
 * through the fragment manager, the server's room object and the skill core.
 */
package com.yy.dreamer.zensatra.ui.components.channelcompat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.managertool.PcManagerToolsDialogComponent
import com.yy.dreamer.obbevia.inviteseat.RoomInviteUpSeatDialogComponent
import com.yy.dreamer.obbevia.roomlock.UgcLockRoomDialog
import com.yy.dreamer.obbevia.roomlock.UgcUnlockRoomDialog
import com.yy.dreamer.zensatra.ui.components.channelseat.ZensaTraSeatComponent
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.dreamer.zensatra.ui.presenter.EmptySeatClickHelper
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.lantaren.eventargs.RoomShowSkillWaitListEvent
import com.yy.mobile.plugin.fennero.ui.components.roomtagselector.RoomTagSelectorComponent
import componentevents.ChannelPlayConfigCenterClickEvent
import componentevents.ComponentManagerToolsEvent
import events.webview.ZensaTraKtvRankingClickEvent
import events.webview.ZensaTraRankingHoursClickEvent
import events.webview.ZensaTraSeatItemClickEventArgs
import host.HostServices
import host.RoomActivity
import ktvrank.OpenLorsaLix
import layout.LayoutChangeEvent
import obbevia.AudioRouteService
import obbevia.ChannelObbeViaLockClickEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import roomdetail.RoomDetailProvider
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The skill room's compat component and presenter, which the base room's core factory places in
 * the started voice room: the room events they open dialogs for, the empty-seat menu, the rank
 * clicks of the top flow button and the invitation to a seat.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraCompatTest {

    /**
     * Assigned only by start, so tearDown relies on every test having called start; activity reads
     * through this controller on each access.
     */
    private lateinit var controller: ActivityController<RoomActivity>
    private val activity get() = controller.get()
    /**
     * A uid other than the test user. It is passed as owner when the test user must be an ordinary
     * listener, and it is the outsider in the owner list.
     */
    private val other = 20_002L

    /**
     * Opens the room on the server first, then builds the activity through resume. It waits until
     * the skill core has finished its first seat-list request, so seat views and the core's lock
     * state are filled. The returned room lets tests edit and read seats and locks on the server
     * side.
     */
    private fun start(owner: Long): RoomServer.Room {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone }
        return room
    }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @After
    fun tearDown() {
        // Guarded because a test may already have ended the room. The single settle lets work
        // posted during teardown run before the next test resets the server.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        settle(1)
    }

    /**
     * Each round advances the main looper by 200 ms and returns once until holds; otherwise it
     * sleeps 20 ms so work on other threads can land. With the default condition it returns after
     * the first round, so tries only counts when a condition is given. A condition that never
     * holds just runs out after tries rounds without failing.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * Null both when no fragment has the tag and when one is there but no longer added, so a
     * dismissed dialog reads as gone.
     */
    private fun shown(tag: String): DialogFragment? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.isAdded }

    /**
     * Posts on the shared event bus and lets one looper round run the subscribers.
     */
    private fun post(event: Any) {
        EventCenter.getInstance().post(event)
        settle(3)
    }

    /** The seat panel that the template placed in the room. */
    private fun seatPanel(): ZensaTraSeatComponent =
        activity.supportFragmentManager.fragments.filterIsInstance<ZensaTraSeatComponent>().single()

    /**
     * Searches the latest dialog's view tree depth first for the first TextView whose text equals
     * the label, then clicks it. The non-null assertions throw when there is no dialog window or
     * no such label.
     */
    private fun tapInLatestDialog(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    @Test
    fun roomEventsOpenTheirDialogs() {
        start(HostServices.TEST_UID)
        // The test user owns this room, so the owner-only manager tools can open.
        assertTrue(activity.componentRoot.components().values.any { it is ZensaTraCompatComponent })

        post(ComponentManagerToolsEvent())
        assertTrue(shown("PcManagerToolsComponent") is PcManagerToolsDialogComponent)
        post(RoomShowSkillWaitListEvent())
        assertTrue(shown("SkillWaitListComponent") is SkillWaitListComponent)
        post(ChannelPlayConfigCenterClickEvent())
        // The tag selector is opened with a game id argument of 0.
        assertEquals(0, shown("RoomTagSelectorComponent")!!.requireArguments().getInt("extra_game_id"))
        assertTrue(shown("RoomTagSelectorComponent") is RoomTagSelectorComponent)
        post(ChannelObbeViaLockClickEvent())
        assertTrue(shown("UgcLockRoomDialog") is UgcLockRoomDialog)
        // Posting this object is what opens the unlock dialog here.
        post(AudioRouteService())
        assertTrue(shown("UgcUnlockRoomDialog") is UgcUnlockRoomDialog)

        // the owner/manager list without this user takes the manager tools away
        post(RoomDetailProvider(listOf(HostServices.TEST_UID)))
        // A list that still holds the test user leaves the tools dialog open.
        assertTrue(shown("PcManagerToolsComponent") != null)
        post(RoomDetailProvider(listOf(other)))
        assertNull(shown("PcManagerToolsComponent"))
    }

    @Test
    fun layoutChangeInAKtvRoomWithoutPhoneStateClosesTheMic() {
        start(other)
        // The owner is other. The mic starts open, and the same layout config is posted as both
        // the old and the new one.
        HostServices.micService.isOpenMic = true
        post(LayoutChangeEvent(activity.layoutConfig, activity.layoutConfig))
        // Outside a ktv room the layout change leaves the mic alone.
        assertTrue(HostServices.micService.isOpenMic)

        // Only after the room kind is set to ktv does the same event close the mic.
        HostServices.templateManager.roomKind = "ktv"
        post(LayoutChangeEvent(activity.layoutConfig, activity.layoutConfig))
        assertFalse(HostServices.micService.isOpenMic)
    }

    @Test
    fun aUserTapOnAnEmptySeatTakesIt() {
        // Seat 3 is locked on the server before the room starts, so the first seat list already
        // carries the lock.
        val room = start(other).apply { locks.add(3) }
        val panel = seatPanel()
        // Clicking the empty seat at list position 5 sends the take-seat request; the server then
        // holds the test user on seat 5.
        panel.mSeatDecoratorList[5].seatView.performClick()
        settle { room.seats[5] == HostServices.TEST_UID }
        assertEquals(HostServices.TEST_UID, room.seats[5])

        // a locked seat is not taken
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isSeatLock(3) }
        panel.mSeatDecoratorList[3].seatView.performClick()
        // With the default condition this is one looper round for any request the tap might send;
        // seat 3 must still be empty after it.
        settle(5)
        assertNull(room.seats[3])
    }

    @Test
    fun theOwnersEmptySeatMenuLocksAndUnlocksTheSeat() {
        // The test user owns the room, so a tap on an empty seat opens a menu instead of taking
        // the seat.
        val room = start(HostServices.TEST_UID)
        val panel = seatPanel()
        panel.mSeatDecoratorList[4].seatView.performClick()
        settle(3)
        // The label of the lock entry; tapping it makes the server add seat 4 to its locks.
        tapInLatestDialog("锁定麦位")
        settle { 4 in room.locks }
        assertTrue(4 in room.locks)

        // The core must see the lock before the second tap, so the menu offers the unlock label.
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).isSeatLock(4) }
        panel.mSeatDecoratorList[4].seatView.performClick()
        settle(3)
        tapInLatestDialog("解锁麦位")
        settle { 4 !in room.locks }
        assertFalse(4 in room.locks)
    }

    @Test
    fun aTapCachedBeforeThePresenterIsReadyIsReplayed() {
        // Both flags are set before the room exists, as if a seat tap had arrived before the
        // presenter.
        EmptySeatClickHelper.instance.showSeatMoreMenuAfterInit = true
        // Event index 4 stands for seat 3. The event index is one above the list position, as the
        // seat panel test shows when the seat at position 5 sends index 6.
        EmptySeatClickHelper.instance.cacheEventArgs = ZensaTraSeatItemClickEventArgs(4)
        val room = start(other)
        settle { room.seats[3] == HostServices.TEST_UID }
        assertEquals(HostServices.TEST_UID, room.seats[3])
        // Once the presenter is up, the cached tap is replayed as a take-seat request and the
        // cache is emptied.
        assertTrue(EmptySeatClickHelper.instance.isZensaTraCompatPresenterInit())
        assertNull(EmptySeatClickHelper.instance.cacheEventArgs)
    }

    @Test
    fun rankClicksOpenTheRankPages() {
        start(other)
        // The hour rank click needs the heart wall response, so the test waits until the core has
        // cached it.
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        settle { core.heartWallRspByCache != null }
        post(ZensaTraRankingHoursClickEvent())
        // nextStartedActivity takes the intent that the click started. Its data is the rank URL
        // with a URL-encoded tabTitle query added.
        val page = shadowOf(activity.application).nextStartedActivity.data.toString()
        assertEquals(core.heartWallRspByCache.data!!.rankUrl + "?tabTitle=%E5%B0%8F%E6%97%B6%E6%A6%9C", page)

        // An RxJava test observer subscribed before the click, so the single value it counts comes
        // from this post.
        val ktvRank = EventCenter.getInstance().observe(OpenLorsaLix::class.java).test()
        post(ZensaTraKtvRankingClickEvent())
        assertEquals(1, ktvRank.valueCount())
    }

    @Test
    fun anInvitationOpensItsPopup() {
        RoomServer.setNick(other, "房主小明")
        start(other)
        // The test user is invited to seat order 3 of this room. The request goes straight to the
        // room server's HTTP endpoint, not through the app.
        val url = java.net.URL(RoomServer.baseUrl() + "web/channel/skillcard/room/seat/ambiguous/invite?roomId=${HostServices.ROOM_ID}&uid=${HostServices.TEST_UID}&seatOrder=3")
        (url.openConnection() as java.net.HttpURLConnection).run {
            // The uid header names other as the sender. Reading the body completes the request
            // before the test waits for the pushed invitation.
            setRequestProperty("uid", other.toString())
            inputStream.readBytes()
        }
        // The popup arrives through the room server's push, so the test polls until the dialog
        // fragment is added.
        settle { shown("RoomInviteUpSeatDialogComponent") != null }
        assertTrue(shown("RoomInviteUpSeatDialogComponent") is RoomInviteUpSeatDialogComponent)
    }
}
