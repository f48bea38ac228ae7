/*
 * Opens the skill room's user card for a given uid and drives its manager actions: kick, take off
 * seat, voice and text bans, granting and revoking manager, team entry and owner badge. Each test
 * first seeds RoomServer's room, with seats, managers, voice bans and skills, then builds the
 * activity. It waits until ZensaTraManagerCore agrees with the server on roles. Results are read
 * back from the server room, HostServices or toasts. The manager entry is shown or withheld by the
 * viewer's role and the target's. tearDown clears the audit config that the team test sets.
 */
package com.yy.dreamer.zensatra.manager.user

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import audit.GreadGodConfig
import com.example.configcenter.Publess
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import java.time.Duration

/**
 * The manager actions of the skill room's user card. The card is the class the room registers with
 * the host's user-card API (plugin/dreamerbaseroom/template/ZensaTraApiImpl, a later part), opened
 * here as the host opens it, in the room the host start joins.
 */
@RunWith(RobolectricTestRunner::class)
class ManagerItemsTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * The test user plus two fixed other uids; which of them owns the room and who manages it is
     * set per test.
     */
    private val me = HostServices.TEST_UID
    private val other = 20_002L
    private val owner = 30_003L
    private lateinit var activity: RoomActivity
    private lateinit var room: RoomServer.Room

    /**
     * Waits until the core's view of the test user's manager status matches the server, and the
     * owner has a positive manager type, so the card reads settled roles when it opens.
     */
    private fun start(roomOwner: Long, setUp: RoomServer.Room.() -> Unit = {}) {
        room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, roomOwner).apply(setUp)
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        settle { ZensaTraManagerCore.meIsManager() == room.isManager(me) && ZensaTraManagerCore.getUserManagerType(roomOwner) > 0 }
    }

    /**
     * Gives back nothing and stops after 50 rounds; with the default false condition a bare call
     * runs every round.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given text as a string. Gives back
     * the first match or null.
     */
    private fun View.withText(text: CharSequence): View? {
        if (this is TextView && this.text.toString() == text.toString()) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /** Opens the user card of uid as the host does. */
    private fun openCard(uid: Long): View {
        // userInfo is filled in beforehand, so the card shows the given uid without waiting for a
        // lookup.
        val card = ZensaTraUserCard().apply { userId = uid; userInfo = ZyUserInfo(uid, "用户$uid", uid + 1) }
        card.show(activity.supportFragmentManager, "card")
        settle { card.view != null }
        return card.requireView()
    }

    /** Opens the card's manager actions and taps the one titled by res. */
    private fun tapManagerAction(card: View, res: Int) {
        // The manager entry opens the list of actions, and the test waits until the wanted title
        // appears in the card before tapping it.
        card.withText("管理")!!.performClick()
        val title = activity.getString(res)
        settle { card.withText(title) != null }
        card.withText(title)!!.performClick()
    }

    /**
     * Null when no toast has been shown, which the settle conditions use as "not answered yet".
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @After
    fun tearDown() {
        HostServices.auditConfig.greadGodConfig = null
    }

    @Test
    fun managerKicksUserOff() {
        start(me) { seats[2] = other }
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_kick_off)
        // Picks the 5-minute choice, the one offered when no config is set.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("踢出且5分钟不许进入")!!.performClick()
        settle { toast() != null }

        assertEquals(activity.getString(R.string.skill_seat_kick_off_success), toast())
        // A 5-minute kick is 300,000 ms, so the end time must lie at least 290,000 ms ahead. This
        // leaves 10 s for the time the test itself takes.
        assertTrue(room.kickedUntil.getValue(other) > System.currentTimeMillis() + 290_000)
        assertNull(room.seats[2])
    }

    @Test
    fun kickMenuOffersTheConfigCentresMinutes() {
        // The config replaces the kick choices: the test maps minutes 10, 30 and 5 to whether
        // their row shows, expecting the default 5 to be gone.
        Publess.put("dreamer", "roomKickOutConf", mapOf("room_kick_out_config" to """{"kickOutTimes":[10,30]}"""))
        try {
            start(me) { seats[2] = other }
            tapManagerAction(openCard(other), R.string.skill_seat_kick_off)
            val menu = ShadowDialog.getLatestDialog().window!!.decorView
            assertEquals(listOf(true, true, false), listOf(10, 30, 5).map { menu.withText("踢出且${it}分钟不许进入") != null })
        } finally {
            // Puts back an empty map even when an assertion fails, so later tests see no kick
            // config.
            Publess.put("dreamer", "roomKickOutConf", emptyMap())
        }
    }

    @Test
    fun managerTakesUserOffSeat() {
        start(me) { seats[2] = other }
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_take_off_seat)
        settle { toast() != null }

        assertEquals("已将用户抱下座位", toast())
        // indexOf gives -1 once the user has no seat.
        assertEquals(-1, room.indexOf(other))
    }

    @Test
    fun managerDisablesVoice() {
        start(me)
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_disable_voice)
        settle { toast() != null }

        assertEquals(activity.getString(R.string.skill_seat_disable_voice_success), toast())
        assertTrue(other in room.voiceDisabled)
    }

    @Test
    fun managerDisablesText() {
        start(me)
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_disable_text)
        settle { toast() != null }

        assertEquals(activity.getString(R.string.skill_seat_disable_text_success), toast())
        // The text ban is kept in the host's channel info, not in the server room.
        assertTrue(other in HostServices.channelInfoManager.disableTextList)
    }

    @Test
    fun voiceItemFollowsServerState() {
        // With the user already banned on the server, the card offers the enable item in place of
        // the disable one.
        start(me) { voiceDisabled.add(other) }
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_enable_voice)
        settle { toast() != null }

        assertEquals(activity.getString(R.string.skill_seat_enable_voice_success), toast())
        assertFalse(other in room.voiceDisabled)
    }

    @Test
    fun ownerGrantsAndRevokesManager() {
        start(me)
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_up_to_manager_role)
        // Waits for both the core's role update and the toast, since either can come first.
        settle { ZensaTraManagerCore.userIsManager(other) && toast() != null }
        assertEquals("已设为管理员", toast())
        assertTrue(room.isManager(other))

        // A fresh card is opened so that its actions reflect the new manager role; revoking asks
        // for confirmation first.
        val again = openCard(other)
        tapManagerAction(again, R.string.skill_seat_delete_manager_role)
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        settle { !ZensaTraManagerCore.userIsManager(other) && toast() == "已撤销" }
        assertEquals("已撤销", toast())
        assertFalse(room.isManager(other))
    }

    @Test
    fun managerHasNoPowerOverOwnerOrPeer() {
        // The test user and the other uid are both managers under a different owner, so neither
        // card offers the manager entry.
        start(owner) { managers[me] = RoomServer.MANAGER_TYPE; managers[other] = RoomServer.MANAGER_TYPE }

        assertNull(openCard(owner).withText("管理"))
        assertNull(openCard(other).withText("管理"))
    }

    @Test
    fun compereOnlyDragsAndServerRefuses() {
        // The test user sits on seat 0 without being a manager: the card offers take off seat but
        // no ban items, and the server refuses with a no-permission toast.
        start(owner) { seats[0] = me; seats[2] = other }
        val card = openCard(other)

        tapManagerAction(card, R.string.skill_seat_take_off_seat)
        settle { toast() != null }

        assertNull(card.withText(activity.getString(R.string.skill_seat_disable_voice)))
        assertEquals("没有权限", toast())
        assertEquals(2, room.indexOf(other))
    }

    @Test
    fun plainUserGetsNoManagerEntry() {
        start(owner)

        assertNull(openCard(other).withText("管理"))
        assertNull(openCard(me).withText("管理"))
    }

    @Test
    fun teamEntryOpensTheTeamPage() {
        // Skills must be on the server before the room opens, and the config must allow the entry,
        // or the card shows no team label.
        RoomServer.skills[other] = listOf("王者荣耀")
        start(owner)
        HostServices.auditConfig.greadGodConfig = GreadGodConfig(isShowGreatGod = true)
        val card = openCard(other)
        settle { card.withText("组队") != null }

        (card.withText("组队")!!.parent as View).performClick()
        settle { shadowOf(activity.application).peekNextStartedActivity() != null }

        val url = shadowOf(activity.application).nextStartedActivity.data.toString()
        // The started activity's data carries the team page URL, with the card's uid as its query.
        assertTrue(url, url.endsWith("/yo_masterful_skills/mobile/html/teamentry.html?uid=$other"))
    }

    @Test
    fun ownerBadgeOnOwnersCard() {
        start(owner)
        // The owner's card shows the badge container.
        val badge = openCard(owner).findViewById<View>(R.id.user_icon_container_skill)

        assertEquals(View.VISIBLE, badge.visibility)
    }
}
