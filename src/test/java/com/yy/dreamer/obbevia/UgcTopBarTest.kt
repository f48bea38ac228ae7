/*
 * Checks the top bar and the online top-3 bar that a started UGC room places at its top position.
 * Each test starts a RoomActivity through start(), finds a component's view with view<T>(), then
 * drives it through host services, the room server or EventCenter posts. settle() advances the
 * main looper so those updates reach the views before each assertion. setUp resets the room
 * server, and tearDown puts back the template kind and the signed-in user that tests change.
 */
package com.yy.dreamer.obbevia

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import channelevent.OpenOnlineUserEvent
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import com.yy.dreamer.obbevia.flowbutton.FlowPositionViewModel
import com.yy.dreamer.obbevia.flowbutton.ObbeViaFlowButtonComponent
import com.yy.dreamer.obbevia.online.ObbeViaOnLineTop3Component
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import host.HostServices
import host.RoomActivity
import ktvrank.OpenLorsaLix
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
import roomserver.RoomServer
import java.time.Duration

/**
 * The UGC room's top position as the start places it (ZensaTraTopComponentFactory): the top bar's
 * entries and the online top-3 bar.
 */
@RunWith(RobolectricTestRunner::class)
class UgcTopBarTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * Each try advances the main looper by ms of virtual time and returns as soon as until()
     * holds; the short real sleep lets background threads move on between tries. With the default
     * until, one 200 ms step is taken, and 100 tries allow up to 20 s of virtual time.
     */
    private fun settle(ms: Long = 200, tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume, and one settle then lets the
     * first posts from the room's components run.
     */
    private fun start(uid: Long = HostServices.TEST_UID) {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true).putExtra(RoomActivity.EXTRA_UID, uid)
        // The intent carries the PC_SKILL display type, the UGC flag and the uid the room is
        // opened for.
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        settle()
    }

    /**
     * single() fails the test if no registered component, or more than one, is of type T.
     */
    private inline fun <reified T> view(): View =
        activity.componentRoot.components().values.single { it is T }.requireView()

    @Before
    fun setUp() {
        // Each test starts with an empty room server and no room game, so rooms opened by an
        // earlier test do not leak in.
        RoomServer.reset()
        HostServices.roomGame = null
    }

    @After
    fun tearDown() {
        // Tests switch the room kind and sign out, so the defaults and the test user are restored
        // for the next test.
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
        LoginUserHolder.signIn(HostServices.TEST_UID)
    }

    @Test
    fun topBarEntriesNoticeKtvRankAndFreeGiftBehindLogin() {
        start()
        val bar = view<ObbeViaFlowButtonComponent>()
        val ktv = bar.findViewById<View>(R.id.channel_ktv_layout)
        // At start the room kind is not KTV, so the KTV rank entry is hidden.
        assertEquals(View.GONE, ktv.visibility)
        HostServices.templateManager.roomKind = "ktv"
        // Changing the room kind alone shows nothing; the tag-group change event is what makes the
        // bar read the kind again.
        EventCenter.getInstance().post(RoomTagGroupTypeChangeEventArgs(2, 1))
        settle()
        assertEquals(View.VISIBLE, ktv.visibility)
        // The observer is subscribed before the click so that it captures the rank-open event the
        // click posts.
        val rankOpens = EventCenter.getInstance().observe(OpenLorsaLix::class.java).test()
        ktv.performClick()
        assertEquals(1, rankOpens.valueCount())

        HostServices.ugcChannelService.setChannelNotice("今晚九点开黑")
        bar.findViewById<View>(R.id.room_notice_icon).performClick()
        // The notice icon opens a popup whose content view shows the notice set just before.
        assertEquals("今晚九点开黑", (HostServices.ugcChannelService.noticePopup!!.contentView as TextView).text.toString())

        // a room that leaves the KTV kind hides the entry
        HostServices.templateManager.roomKind = "lorleno"
        EventCenter.getInstance().post(RoomTagGroupTypeChangeEventArgs(2, 1))
        settle()
        assertEquals(View.GONE, ktv.visibility)

        val gift = bar.findViewById<View>(R.id.channel_official_info_layout)
        assertEquals(View.GONE, gift.visibility)
        // The free-gift state turns on with a count of 25_300, which the bar shows in units of ten
        // thousand with one decimal: "2.5w".
        HostServices.ugcFreeGift.update(true, 25_300L)
        settle()
        assertEquals(View.VISIBLE, gift.visibility)
        assertEquals("鲜花数", bar.findViewById<TextView>(R.id.info_notice_title).text.toString())
        assertEquals("2.5w", bar.findViewById<TextView>(R.id.info_notice_content).text.toString())
        gift.performClick()
        // The gift entry's click starts an activity whose data is the free-gift window address
        // from ResourceConfig.
        assertEquals(ResourceConfig.FREE_GIFT_WINDOW, shadowOf(activity.application).nextStartedActivity.dataString)

        // signed out: the KTV rank asks for a login, the free-gift window stays shut
        LoginUserHolder.signIn(0L)
        // Login requests are counted from here, so the check below looks only at the one this
        // click adds.
        val logins = HostServices.navigation.loginRequests
        // The entry was hidden when the kind left KTV, so it is shown again to let the click act
        // as it would on a visible entry.
        ktv.visibility = View.VISIBLE
        ktv.performClick()
        // The count is still 1: while signed out, the click opens no rank and asks for a login
        // instead.
        assertEquals(1, rankOpens.valueCount())
        assertEquals(logins + 1, HostServices.navigation.loginRequests)
        settle(600)
        gift.performClick()
        // nextStartedActivity removes what it returns, so the start from the earlier gift click is
        // gone and null means this click started nothing.
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }

    @Test
    fun roomTypeTagOpensTheChangeRoomDialogForOwnerOrManagerOnly() {
        // the test user owns the start's room
        GameCenterDispatcher.instance.updateRoomSubInfo(RoomSubInfo(title = "王者荣耀", colors = listOf("#FF0000", ""), bgColor = "#00FF00"))
        // The room's sub info is set before start so that the tag reads its title when the bar is
        // created.
        start()
        val tag = view<ObbeViaFlowButtonComponent>().findViewById<TextView>(R.id.room_type_view)
        assertEquals("王者荣耀", tag.text.toString())
        // The click listener is attached only once the room's roles have arrived, so the test
        // waits for it before clicking.
        settle { tag.hasOnClickListeners() }
        tag.performClick()
        assertTrue(HostServices.gameCardPhotoService.openedDialogUrls.last().startsWith("https://activity.example/astro/10000981/changeRoom?device=h5"))
    }

    @Test
    fun roomTypeTagIsForTheOwnerOrAManagerOnly() {
        /** Whether the tag takes clicks for the signed-in uid, once the room's roles came from the room server. */
        fun clickableFor(uid: Long, manager: Boolean, expected: Boolean): Boolean {
            RoomServer.reset()
            val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
            if (manager) room.managers[uid] = RoomServer.MANAGER_TYPE
            start(uid)
            val tag = view<ObbeViaFlowButtonComponent>().findViewById<TextView>(R.id.room_type_view)
            // Up to 20 tries of 200 ms wait for the expected state; the actual state is returned,
            // so a wrong result still fails the assertion.
            settle(tries = 20) { tag.hasOnClickListeners() == expected }
            return tag.hasOnClickListeners()
        }
        // The cases are a plain user, the same user as manager, another plain user and the room's
        // owner; only the manager and the owner get a clickable tag.
        assertFalse(clickableFor(HostServices.TEST_UID, manager = false, expected = false))
        assertTrue(clickableFor(HostServices.TEST_UID, manager = true, expected = true))
        assertFalse(clickableFor(30_003L, manager = false, expected = false))
        assertTrue(clickableFor(20_002L, manager = false, expected = true))
    }

    @Test
    fun teamUpEntryPublishesItsAnchor() {
        start()
        val entry = view<ObbeViaFlowButtonComponent>().findViewById<View>(R.id.lorleno_entry)
        assertEquals(View.GONE, entry.visibility)
        // the room becomes a team-up room: the game centre tells its new game
        HostServices.templateManager.roomKind = "lorleno"
        // The team-up entry appears only after the kind is team-up and the game centre sends new
        // sub info.
        GameCenterDispatcher.instance.updateRoomSubInfo(RoomSubInfo(title = "开黑"))
        settle()
        assertEquals(View.VISIBLE, entry.visibility)
        // A ViewModelProvider on the same activity returns the activity-scoped model that the
        // component writes its position into.
        val position = ViewModelProvider(activity)[FlowPositionViewModel::class.java]
        settle()
        assertFalse(position.position.value!!.userClick)
        entry.performClick()
        settle()
        assertTrue(position.position.value!!.userClick)
        // After a click the published position is marked as user-made, and its anchor has the
        // entry's own width.
        assertEquals(entry.width, position.position.value!!.anchor.width)
    }

    @Test
    fun requirementBroadcastReloadsTheTeamUpRequirement() {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        // The requirement options are stored on the server before start, so the popup loads them
        // when it is first created.
        roomserver.SkillTopServer.setOptions(room, mapOf("段位" to listOf("钻石")))
        start()
        val desc = view<com.yy.dreamer.zensatra.ui.components.requirement.LorlenoRequirementPopupComponent>().findViewById<TextView>(R.id.tv_desc)
        settle { desc.text.isNotEmpty() }
        // Each option shows as its key and value joined by a full-width colon.
        assertEquals("段位：钻石", desc.text.toString())
        // the owner edits the requirement (the server's broadcast follows)
        roomserver.SkillTopServer.setOptions(room, mapOf("模式" to listOf("排位")))
        // The second setOptions makes the server broadcast a change, and the popup reloads; the
        // wait ends as soon as the old text is gone.
        settle(tries = 20) { desc.text.toString() != "段位：钻石" }
        assertEquals("模式：排位", desc.text.toString())
    }

    @Test
    fun onlineTop3CountCapNobleQueueAndInviteAfter30s() {
        start()
        val bar = view<ObbeViaOnLineTop3Component>()
        val count = bar.findViewById<TextView>(R.id.tv_online_count)
        assertEquals("1人", count.text.toString())
        // An online count of 1500 with three users shows as the 999 cap, with one noble view per
        // user.
        HostServices.onlineUsers.update(1500, listOf("a", "b", "c"))
        settle()
        assertEquals("999人", count.text.toString())
        assertEquals(3, (bar.findViewById<View>(R.id.vip_live_show_view_notice) as android.view.ViewGroup).childCount)
        HostServices.onlineUsers.update(999, emptyList())
        settle()
        assertEquals("999人", count.text.toString())
        // A count of 0 shows as "1人", the same text the bar has when the room first starts.
        HostServices.onlineUsers.update(0, emptyList())
        settle()
        assertEquals("1人", count.text.toString())

        // A tap on the online container asks room navigation once for the online-user list.
        bar.findViewById<View>(R.id.ll_channel_online_container).performClick()
        assertEquals(1, HostServices.roomNavigation.onlineUserRequests)

        val invite = bar.findViewById<View>(R.id.viste_rl)
        assertEquals(View.GONE, invite.visibility)
        // The invite entry stays hidden until 30 s of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        settle()
        assertEquals(View.VISIBLE, invite.visibility)
        val opens = EventCenter.getInstance().observe(OpenOnlineUserEvent::class.java).test()
        invite.performClick()
        // The invite's click posts an online-user open event whose bundle has type_source 2.
        assertEquals(2, opens.values().single().bundle!!.getInt("type_source"))
        // After another 30 s the invite hides again and the online container is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        settle()
        assertEquals(View.GONE, invite.visibility)
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.ll_channel_online_container).visibility)
    }
}
